package com.netease.nimlib.attachment;

import android.util.SparseArray;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.plugin.AttachmentPluginManager;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.zip.JsonUtils;
import org.json.JSONObject;

/**
 * 附件解析工厂
 */
public final class MsgAttachmentFactory {

    /**
     * Maps a raw message type value to the parser for its attachment JSON. Every read and write
     * locks on this array, because registerParser is public and can run after construction.
     */
    private final SparseArray<MsgAttachmentParser> parsers = new SparseArray<>();

    /**
     * Reads the integer "id" from the JSON to pick a concrete NotificationAttachment subclass,
     * then has that subclass parse its own payload.
     */
    private static final class NotificationAttachmentParser implements MsgAttachmentParser {

        @Override
        public MsgAttachment parse(String json) {
            NotificationAttachment attachment = null;
            try {
                JSONObject obj = new JSONObject(json);
                NotificationType type = NotificationType.typeOfValue(JsonUtils.getInt(obj, "id"));
                // Any notification type not named below leaves attachment null, so this parser
                // returns null and parseAttachment falls back to the plugin manager.
                switch (type) {
                    case InviteMember:
                    case PassTeamApply:
                    case AcceptInvite:
                    case TransferOwner:
                    case AddTeamManager:
                    case RemoveTeamManager:
                    case KickMember:
                        attachment = new MemberChangeAttachment();
                        break;
                    case MuteTeamMember:
                        attachment = new MuteMemberAttachment();
                        break;
                    case DismissTeam:
                        attachment = new DismissAttachment();
                        break;
                    case LeaveTeam:
                        attachment = new LeaveTeamAttachment();
                        break;
                    case UpdateTeam:
                        attachment = new UpdateTeamAttachment();
                        break;
                }

                // Type and payload are set only when a subclass was chosen, so an unrecognized id
                // produces no object at all.
                if (attachment != null) {
                    attachment.setType(type);
                    attachment.parse(obj.getJSONObject("data"));
                }
            } catch (Exception e) {
                // Malformed JSON or a failing payload parse is logged and swallowed. An attachment
                // created before the failure is still returned, with its type set even if its data
                // parse did not finish.
                LogUtil.log("Attach", "parse attachment error: " + e);
            }

            return attachment;
        }
    }

    /**
     * Creates one instance per registered type value. The stored value picks which attachment
     * class is built from the raw JSON string, so this one class serves several map entries.
     */
    private static final class TypeAttachmentParser implements MsgAttachmentParser {

        private int type;

        TypeAttachmentParser(int type) {
            this.type = type;
        }

        @Override
        public MsgAttachment parse(String json) {
            // A value with no case leaves the result null, which parseAttachment treats as a
            // signal to try plugins.
            MsgAttachment attachment = null;
            // raw message type values registered in the constructor
            switch (type) {
                case 1:
                    attachment = new ImageAttachment(json);
                    break;
                case 2:
                    attachment = new AudioAttachment(json);
                    break;
                case 3:
                    attachment = new VideoAttachment(json);
                    break;
                case 4:
                    attachment = new LocationAttachment(json);
                    break;
                case 6:
                    attachment = new FileAttachment(json);
                    break;
                case 11:
                    attachment = new RobotAttachment(json);
                    break;
            }
            return attachment;
        }
    }

    /**
     * Built-in types are registered here so parseAttachment works as soon as the factory exists. A
     * later registerParser call with the same value replaces the built-in entry.
     */
    public MsgAttachmentFactory() {
        registerTypeParser(MsgTypeEnum.image.getValue());
        registerTypeParser(MsgTypeEnum.audio.getValue());
        registerTypeParser(MsgTypeEnum.video.getValue());
        registerTypeParser(MsgTypeEnum.location.getValue());
        registerTypeParser(MsgTypeEnum.file.getValue());
        registerTypeParser(MsgTypeEnum.robot.getValue());
        // Notifications get their own parser because the concrete class depends on an id inside
        // the JSON, not on the message type alone.
        registerParser(MsgTypeEnum.notification.getValue(), new NotificationAttachmentParser());
    }

    private void registerTypeParser(int type) {
        registerParser(type, new TypeAttachmentParser(type));
    }

    private MsgAttachmentParser getParser(int type) {
        // Locks on the same array as registerParser, so a lookup never overlaps a put.
        synchronized (parsers) {
            return parsers.get(type);
        }
    }

    /**
     * First tries the registered parser for the type, then the plugin manager when there is no
     * parser or it returned null. For example, the image type value runs TypeAttachmentParser and
     * returns its ImageAttachment without asking plugins, while an unregistered value goes
     * straight to plugins.
     */
    public final MsgAttachment parseAttachment(int type, String string) {
        MsgAttachmentParser parser = getParser(type);
        MsgAttachment msgAttachment = null;
        try {
            if (parser != null) {
                msgAttachment = parser.parse(string);
            }
            if (msgAttachment != null) {
                return msgAttachment;
            }
            // no registered parser produced a result, fall back to plugins
            return AttachmentPluginManager.getInstance().parseAttachment(type, string);
        } catch (Exception e) {
            // This catch handles exceptions from a registered parser or from the plugin lookup.
            // msgAttachment is still null at either throw point, so the method returns null.
            e.printStackTrace();
        }
        return msgAttachment;
    }

    /**
     * Puts replace any earlier parser for the same type value, including the built-in ones.
     */
    public final void registerParser(int type, MsgAttachmentParser parser) {
        synchronized (parsers) {
            parsers.put(type, parser);
        }
    }
}
