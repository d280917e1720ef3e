/*
 * Describes one game appreciation entry with its draft flag, game details and creation and edit
 * times; isUp is true only when upOrDown equals GAME_UP, the value 1.
 */
package com.netease.newapp.common.entity.gameillustrate;

public class GameIllustrateEntity {

	public static final int GAME_UP   = 1;
	public static final int GAME_DOWN = 0;

	public boolean	hasDraft; // 是否有草稿-（true：有草稿; false：没草稿）
	public int		appreciationId; // 鉴赏编号
	public int		gameId;// 游戏编号
	public String	gameName;// 游戏名称
	public String	coverImageUrl;// 封面
	public int		upOrDown; // 游戏是否上架
	public long		createTime;// 创建时间
	public long		updateTime;// 编辑时间

	public boolean isUp() {
		return upOrDown == GAME_UP;
	}
}
