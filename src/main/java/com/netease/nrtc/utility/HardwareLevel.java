/*
 * Rates the device on a 1 to 10 scale. computeLevel builds a CPU point total from a per-family
 * formula that combines core count, maximum CPU frequency and, for some families, a score looked
 * up from the CPU part number, then a separate point value from total memory, and keeps the
 * larger. The result is computed once under a class lock and cached in static fields. getLevel
 * turns the points into ten bands of 10.
 */
package com.netease.nrtc.utility;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.device.CpuInfo;
import com.netease.nrtc.base.device.MemInfo;

/**
 * 这里对机型进行了一些分类运算
 * 来得到一个评分作为参考
 * level 最终得到1-10的评分
 * 这里只用作参考
 */
public class HardwareLevel {

    private static int level;
    private static volatile boolean computed = false;

    /**
     * 计算
     *
     * @return 硬件分数
     */
    private static int computeLevel() {
        // Double-checked: the unlocked test skips locking once computed, and the locked test keeps
        // two first callers from both computing.
        if (!computed) {
            synchronized (HardwareLevel.class) {
                if (!computed) {
                    int scoreCpu;
                    switch (CpuInfo.getCpuFamily()) {
                        case 0:
                            scoreCpu = cpuScoreBasic();
                            break;
                        case 1:
                        case 4:
                            // Cases 1 and 4 share a body: family 4 always gets the model score,
                            // family 1 only when feature bit 1 is set, and otherwise the model
                            // term is dropped.
                            if (CpuInfo.getCpuFamily() == 4) {
                                scoreCpu = modelScore()
                                        + coreScore()
                                        + memoryScore();
                            } else {
                                if ((CpuInfo.getCpuFeatures() & 1L) != 0) {
                                    scoreCpu = modelScore()
                                            + coreScore()
                                            + memoryScore();
                                } else {
                                    scoreCpu = coreScore() + 0 + memoryScore();
                                }
                            }
                            break;
                        case 2:
                        case 3:
                            scoreCpu = cpuScoreBasic();
                            break;
                        case 5:
                        case 6:
                            // Families 5 and 6 use a fixed 25 in place of a model score, families
                            // 0, 2 and 3 a fixed 17 through cpuScoreBasic, and any other family
                            // scores 0.
                            scoreCpu = coreScore() + 25 + memoryScore();
                            break;
                        default:
                            scoreCpu = 0;
                    }

                    Trace.info("HardwareLevel_J", "cpu point ->" + scoreCpu);
                    int scoreMem;
                    long mem = MemInfo.readTotalMemory();
                    // Memory tiers: non-positive gives 0, up to 512 MiB gives 30, up to 1 GiB 40,
                    // up to 1.5 GiB 45, up to 2 GiB 50, above that 60. The 2L literal keeps the 2
                    // GiB shift from overflowing int.
                    if (mem <= 0) {
                        scoreMem = 0;
                    } else if (mem <= (512 << 20)) {
                        scoreMem = 30;
                    } else if (mem <= (1 << 30)) {
                        scoreMem = 40;
                    } else if (mem <= (1536L << 20)) {
                        scoreMem = 45;
                    } else if (mem <= (2L << 30)) {
                        scoreMem = 50;
                    } else {
                        scoreMem = 60;
                    }
                    Trace.info("HardwareLevel_J", "mem point ->" + scoreMem);
                    // The larger total wins; for example family 4 with model score 37, four cores
                    // and a 2,000,000 kHz maximum gives 37 + 20 + 10 = 67, which beats the 60 that
                    // memory above 2 GiB would give.
                    level = Math.max(scoreMem, scoreCpu);
                    computed = true;
                    Trace.info("HardwareLevel_J", "point ->" + level);
                }
            }
        }
        return level;
    }

    /**
     * 得到level
     *
     * @return levle
     */
    public static int getLevel() {
        // Each band of 10 points is one level: 67 gives 7, anything below 10 gives 1, and 90 or
        // more gives 10.
        int point = computeLevel();
        if (point < 10) return 1;
        if (point < 20) return 2;
        if (point < 30) return 3;
        if (point < 40) return 4;
        if (point < 50) return 5;
        if (point < 60) return 6;
        if (point < 70) return 7;
        if (point < 80) return 8;
        if (point < 90) return 9;
        return 10;
    }

    /**
     * cpu基本算力
     *
     * @return cpu基本算力
     */
    private static int cpuScoreBasic() {
        return coreScore() + 17 + memoryScore();
    }

    /**
     * 根据 CPUinfo
     * 来运算型号分数
     *
     * @return cpu型号分数
     */
    private static int modelScore() {
        int model_score;
        int part = CpuInfo.getCpuPart();
        int implement = CpuInfo.getCpuImplementer();
        int family = CpuInfo.getCpuFamily();
        // Maps the CPU part number to a fixed score; parts not listed give 0 here.
        switch (part) {
            case 0xc05:
                model_score = 11;
                break;
            case 0xc07:
            case 0xc08:
                model_score = 15;
                break;
            case 0xc09:
                model_score = 17;
                break;
            case 0xc0c:
                model_score = 19;
                break;
            case 0xc0e:
                model_score = 25;
                break;
            case 0xc0f:
                model_score = 25;
                break;
            case 0xd03:
                model_score = 16;
                break;
            case 0xd07:
                model_score = 37;
                break;
            case 0xd08:
                model_score = 45;
                break;
            case 0xd09:
                model_score = 54;
                break;
            default:
                model_score = 0;
                break;
        }

        // For implementer 0x51 a second table overrides the score for its own part numbers; other
        // parts keep the first table's value.
        if (implement == 0x51) {
            switch (part) {
                case 0x205:
                    model_score = 48;
                    break;
                case 0x4d:
                    model_score = 19;
                    break;
                case 0x6f:
                    model_score = 24;
                    break;
                case 0x2d:
                    model_score = 16;
                    break;
                case 0x0f:
                    model_score = 10;
                    break;
            }
        }

        // Parts found in neither table fall back to 37 for family 4 and 17 otherwise.
        if (model_score == 0) {
            if (implement == 0x51) {
                model_score = (family == 4) ? 37 : 17;
            } else {
                model_score = (family == 4) ? 37 : 17;
            }
        }
        return model_score;
    }

    /**
     * 根据CPU最大频率计算分数
     *
     * @return 频率分数
     */
    private static int memoryScore() {
        // Scores the maximum CPU frequency: kHz above 1,500,000 is doubled and divided by 100,000,
        // so 2,000,000 kHz gives 10 and 1,200,000 kHz clamps to 0.
        long baseMem = CpuInfo.getMaxFreqKhz() - 1500000;
        baseMem = baseMem >= 0 ? baseMem : 0;
        baseMem = (baseMem << 1) / 100000;
        return (int) baseMem;
    }

    /**
     * 核心得分
     *
     * @return 核心计分
     */
    private static int coreScore() {
        int core = CpuInfo.getCoreCount();
        // Four or more cores give 20, two or three give 10, fewer give 0.
        return core >= 4 ? 20 : core >= 2 ? 10 : 0;
    }
}
