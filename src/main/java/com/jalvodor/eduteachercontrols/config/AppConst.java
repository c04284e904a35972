/*
 * Shared constants for the whole app. They cover numeric message codes for the classroom
 * connection and teacher protocol, intent-extra keys, file and folder names, and broadcast action
 * parts. They also hold resource types, drawing settings, socket timing, and two enums that carry
 * explicit numbers. Message codes and broadcast names become intent actions by being appended to
 * BroadcastConfig.BROADCAST_PREFIX, as BaseReceiveActivity does. Two fields, isPPTGraphical and
 * SettingMessage.WRITE_LOG, are mutable statics shared by every reader, while the rest are
 * compile-time constants.
 */
package com.jalvodor.eduteachercontrols.config;

public class AppConst {

    /**
     * Not final: any code can change it at runtime and every reader sees the new value; it starts
     * as true.
     */
    public static boolean isPPTGraphical = true;

    public static class SettingMessage {
        /**
         * Not final, defaults to false and can be switched at runtime.
         */
        public static boolean WRITE_LOG = false;
    }

    /**
     * A non-static inner class is allowed here because it holds only constant fields, which are
     * read as AppConst.Common.X without an instance.
     */
    public class Common {
        // 是否调试模式
        public static final boolean DEBUG = true;
        // 拍摄视频扩展名
        public static final String VIDEO_EXT_NAME = ".mp4";
        public static final String ACTIVE_CLASS_APP_NAME = ".allrun_active_teacher";
        public static final String SCREEN_LIVE = "_Screen_Live";
        public static final String CAMERAS_LIVE = "_Cameras_Live";
        // RTMP视频宽
        public static final int RTMP_VIDEO_WIDTH = 1920;
        // RTMP视频高
        public static final int RTMP_VIDEO_HEIGHT = 1080;
        // RTMP视频比特率
        public static final int RTMP_BIT_RATE = 1048576;
        // RTMP帧间间隔
        public static final int RTMP_FRAME_INTERVAL = 3;
        // RTMP视频帧频率（视频采集帧率）
        public static final int RTMP_FRAME_RATE = 25;
        // 文件数据块大小
        public static final int FILE__DATA_BLOCK_SIZE = 512 * 1024;
        public static final int LG_USERTYPE_T = 1;
        public static final int LG_USERTYPE_S = 0;
        public static final int LG_USERTYPE_A = -1;
        public static final int PROMPT_TYPE = 1;
        public static final int MSGBOX_WAITTIME = 2000;
        // 鼠标移动偏移
        public static final int MOUSE_MOVE_OFFSET = 15;
        // 缩略图最大边长
        public static final int PPT_THUMBNAIL_SIZE = 300;
    }

    public class Const {
        public static final int CYCLES = 1000;
    }

    /**
     * All three codes are in the BaseReceiveActivity filter; 1057, disconnect, closes that
     * activity.
     */
    public class ConnectMsgType {
        public static final int TEACHER_CONNECT_SUCCESSED = 1056;
        public static final int TEACHER_CONNECT_FAILED = 1058;
        public static final int TEACHER_DISCONNECT = 1057;
    }

    /**
     * Codes are not in numeric order; lookups must go by name, not by position or range.
     */
    public class TeacherMsgType {
        public static final int JOIN_CLASSROOM = 769;
        public static final int JOIN_CLASSROOM_CALLBACK = 770;
        public static final int MEDIAPLAY = 771;
        public static final int MEDIACLOSE = 772;
        public static final int SCREENSHOT = 773;
        public static final int SCREENSHOTREPLY = 774;
        public static final int BLACKBOARDSAVE = 775;// 板书保存
        public static final int RESOURCELIST = 776;
        public static final int RESOURCELISTREPLY = 777;
        public static final int OPENRESOURCE = 784;//文件远程打开
        public static final int REMOTECONTROL = 785;// 手机遥控远程桌面、PPT
        public static final int BurstCloseReply = 786;
        /**
         * In the BaseReceiveActivity filter; receiving it closes that activity.
         */
        public static final int CLASSOVER = 800;// 通知平板，该课程已结束，请退出课堂
        public static final int OPEN_SMART_SCREEN = 801;// 打开智能计分屏
        public static final int SHOW_SMART_SCREEN_ORIGINAL = 802;// 打开智能计分屏原图
        public static final int STOP_SMART_SCREEN = 804;// 停止智能计分屏
        public static final int SET_CURRENT_SMART_SCREEN = 805;// 使用当前展示的计分屏
        public static final int SET_STOP_CURRENT_SMARTSCREEN = 806;//停止当前使用的计分屏
        public static final int LOCK_SCREEN = 807;//控屏时发送该指令
        public static final int UN_LOCK_SCREEN = 808;//解屏时发送该指令
        public static final int SHOW_ALL_SMARTSCREEN_ORIGINAL = 809;//展示所有智能计分屏原图
        public static final int STOP_ALL_SMARTSCREEN_ORIGINAL = 816;//原图关闭，恢复正常
        public static final int SHOW_SMART_SCREEN_ORIGINAL_MULTI = 817;//多屏计分原图
        public static final int STOP_SMART_SCREEN_ORIGINAL_MULTI = 818;//停止显示原图
        /**
         * Differs from TeacherBackPreviousStep (885); only 885 is in the BaseReceiveActivity
         * filter.
         */
        public static final int BackPreviousStep = 832;//撤消上一笔操作
        public static final int ReceivePptIndex = 840;
        public static final int DesktopPPTFeedback = 872;
        public static final int GETDESKTOPPPT = 871;
        public static final int OPENPPT = 873;
        public static final int UPDATE_GROUPNAME_TOHOLDTEACHER = 608;//修改智能计分屏的名字
        public static final int SMART_SCREEN_THUMB = 584;
        public static final int SMART_SCREEN_ORIGINAL = 609;
        public static final int CHANGE_SCREEN_DATA = 915;
        public static final int BEGIN_SMART_DISCUSSING_TOHODLERTEACHER = 592;//开始讨论，打开软件

        // 远程桌面
        public static final int HolderStartRemoteScreen = 903;
        public static final int HolderStopRemoteScreen = 904;
        public static final int HolderTouchpadMove = 902;
        public static final int HolderLeftDown = 898;
        public static final int HolderLeftUp = 899;
        public static final int HolderRightDown = 900;
        public static final int HolderRightUp = 901;
        public static final int HolderGenericMotionAction = 919;
        public static final int HolderRemoteDesktopLeftDown = 905;
        public static final int HolderRemoteDesktopLeftUp = 912;
        public static final int HolderRemoteDesktopRightDown = 917;
        public static final int HolderRemoteDesktopRightUp = 918;
        public static final int HolderRemoteDesktopMove = 913;
        public static final int HolderRemoteDesktopDblClick = 916;

        /**
         * 白板消息
         */
        // 画线
        public static final int SendLinePoint = 834;
        // 画矩形
        public static final int SendRectanglePoint = 835;
        // 画椭圆
        public static final int SendEllipsePoint = 836;
        // 画波浪线
        public static final int SendWavylinePoint = 837;
        public static final int SendOpenPPTIsOrNotByCOM = 838;
        public static final int SendPPTImage = 839;
        // 手写缩放
        public static final int SendPPTRate = 864;
        // 跳转页
        public static final int SendPPTIndex = 865;
        // 下一页
        public static final int SendPPTNext = 866;
        public static final int VideoRecordDemandBegin = 867;
        public static final int VideoRecordDemandFeedback = 868;
        public static final int VideoRecordDemandSend = 869;
        public static final int VideoRecordDemandEnd = 870;
        public static final int SendSetPptMode = 880;//修改演示模式 动态/静态
        // 手机端控制 begin
        public static final int TeacherSetPptMode = 881;
        public static final int TeacherSendDoodlingPoint = 882;
        public static final int TeacherSetPenColor = 883;
        public static final int TeacherSetPenWidth = 884;
        public static final int TeacherBackPreviousStep = 885;
        public static final int TeacherClearDrawing = 886;
        public static final int TeacherSendLinePoint = 887;
        public static final int TeacherSendRectanglePoint = 888;
        public static final int TeacherSendEllipsePoint = 889;
        public static final int TeacherSendWavylinePoint = 896;
        public static final int TeacherSetPptImageRate = 897;
        // 打开计分屏讨论使用
        public static final int SEND_SCREEN_DATA = 822;
        // 手机端控制 end
        // ppt绘画模式使用
        // 点击绘画点
        public static final int SendDoodlingPoint = 823;
        // 设置绘画颜色
        public static final int SetPenColor = 824;
        // 设置绘画粗细
        public static final int SetPenWidth = 825;

        // PPT结束
        public static final int PPTSlideShowEndReply = 914;

        public static final int POSTPLANSWER = 821;
    }

    /**
     * Mostly String extra keys, with one int entry, VIDEO_LIVE_TO_PHOTO_EXPLAIN, equal to 0.
     */
    public class IntentDataKey {
        public static final String PHOTO_LIST = "m_listImageInFolderPhoto";
        public static final String PHOTO_COUNT = "photo_count";
        public static final String PHOTO_FROM = "photo_from";

        public static final String PHOTO_LIST_IS_SELETED = "listImageInFolderPhotoIsSeleted";
        public static final String PHOTO_LIST_IS_SELETED_SIZE = "listImageInFolderPhotoIsSeleted_size";

        public static final String VIDEO_RECORD_DEMAN_FILE_INDEX = "video_record_demand_file_index";
        public static final String VIDEO_RECORD_DEMAN_FEEDBACK = "video_record_demand_feedback";

        public static final String RTMP_ADDRESS = "Rtmp_Address";
        public static final String VERSION_NUMBER = "Version_Number";
        public static final String IMAGE_DATA = "Image_Data";
        public static final String CLASSROON_INFORMATION = "Classroom_Information";
        public static final String SCREENSHOT_RANDOMID = "Screenshot_RandowID";
        public static final String RESOURCE_LIST_JSON = "resource_list_json";
        public static final String RESOURCE_LIST = "resource_list";
        public static final int VIDEO_LIVE_TO_PHOTO_EXPLAIN = 0;
        public static final String PPT_PAGE_INDEX = "ppt_page_index";
        // 白板同步绘制开始
        public static final String DRAW_POINT_X = "draw_point_x";
        public static final String DRAW_POINT_Y = "draw_point_y";
        public static final String DRAW_POINT_PROPERTY = "draw_point_property";
        public static final String DRAW_PEN_COLOR = "draw_pen_color";
        public static final String DRAW_PEN_WIDTH = "draw_pen_width";
        public static final String DRAW_IS_FILL = "draw_is_fill";
        // 白板同步绘制结束
        public static final String PPT_IS_ORNOT_BYCOM = "ppt_is_ornot_bycom";
        // 打开ppt屏幕尺寸
        public static final String TEACHER_PC_WIDTH = "teacher_pc_width";
        public static final String TEACHER_PC_HEIGHT = "teacher_pc_height";
        // 同步演示模式
        public static final String TEACHER_SET_PPT_MODE = "teacher_set_ppt_mode";
        // 智能屏对应的屏幕id
        public static final String SMART_SCREEN_SCREENID = "smart_screen_screenid";
        public static final String SMART_SCREEN_SCREEN_NAME = "smart_screen_screen_name";

        /**
         * Field names read from JSON objects rather than intent extras.
         */
        public static final String JSON_TYPE = "type";
        public static final String JSON_NAME = "name";
        public static final String JSON_EXTENSION = "extension";
    }

    public class FilePath {
        /**
         * The only path here that ends with "/"; for the others the caller must add the separator.
         */
        public static final String ANWERFILE = "anwer_image_file/";
        public static final String BLACKBOARD_WRITING = "blackboard_writing";
        public static final String SCREENIMAGEFILE = "screen_image_file";
        public static final String PPT_IMAGES = "ppt_image";
        public static final String CAMERAIMAGEFILE = "camera_image_file";
        // 资源文件路径
        public static final String IMAGES = "images";
        // 文件扩展名(图片)
        public static final String EXT_NAME_IMAGE = ".jpg";
        public static final String EXT_NAME_TXT = ".txt";
    }

    /**
     * BROADCAST_PREFIX is prepended to every action; the other two entries are suffixes for it.
     */
    public class BroadcastConfig {
        public static final String BROADCAST_PREFIX = "broadcast";
        public static final String HOMEWORK_UPLOAD = "homework_upload";
        public static final String REMOTE_CONTROL_TO_BACK = "remote_control_to_back";
    }

    /**
     * Suffixes that yield the actions "broadcastclose_video_live" and "broadcastphotocount".
     */
    public class BroadCastMsgType {
        public static final String CLOSEVIDEOLIVE = "close_video_live";
        public static final String PHOTOCOUNT = "photocount";
    }

    /**
     * Numbered 1 to 6; no type uses 0.
     */
    public class ResourceType {
        public static final int RESOURCE_TXT = 1;
        public static final int RESOURCE_WORD = 2;
        public static final int RESOURCE_EXCEL = 3;
        public static final int RESOURCE_PPT = 4;
        public static final int RESOURCE_VIDEO = 5;
        public static final int RESOURCE_PHOTO = 6;
    }

    public class VersionInfo {
        public static final String VERSION_URL = "http://update.example/hdkt_teacher_controls_android_pad.php";
    }

    /**
     * Shape codes 1 to 3, pen widths, default pen colour and three quality levels for drawing.
     */
    public class GraffitiConfig {
        public static final int TYPE_ELLIPSE = 3;
        public static final int TYPE_RECTANGLE = 2;
        public static final int TYPE_GRAFFITIDATA = 1;

        /**
         * An ARGB int as Android uses: alpha ff and red ff give opaque red.
         */
        public static final int PEN_DEFAULT_COLOR = 0xffff0000;
        public static final int PEN_WIDTH_FINE = 2;
        public static final int PEN_WIDTH_NORMAL = 5;
        public static final int PEN_WIDTH_THICK = 10;
        public static final int PEN_WIDTH_MORE_THICK = 15;
        public static final int PEN_WIDTH_SUPER_THICK = 20;

        public static final int GRAFFITI_QUALITY_HIGH = 90;
        public static final int GRAFFITI_QUALITY_MEDIUM = 60;
        public static final int GRAFFITI_QUALITY_LOW = 30;
    }

    /**
     * getValue returns the number given in the constructor, not the ordinal; UP.getValue() is 1
     * while UP.ordinal() is 0, so the wire value does not shift if constants are reordered.
     */
    public enum RemoteControl {
        UP(1),
        DOWN(2),
        LEFT(3),
        RIGHT(4),
        PLAY(5),
        PAUSE(6),
        BACK(7),
        FAST(8),
        REWIND(9),
        REDUCE_VOLUME(10),
        INCREASE_VOLUME(11);

        private int nNumber;

        private RemoteControl(int number) {
            nNumber = number;
        }

        public int getValue() {
            return nNumber;
        }
    }

    /**
     * Same pattern as RemoteControl: Graphical, Ppt and Pc return 1, 2 and 3 from getValue, not
     * their ordinals.
     */
    public enum PptModel {
        Graphical(1),
        Ppt(2),
        Pc(3);

        private int nNumber;

        private PptModel(int model) {
            nNumber = model;
        }

        public int getValue() {
            return nNumber;
        }
    }

    /**
     * Timing values written as a multiple of 1000: 10 * 1000 is 10000, 15 * 1000 is 15000, 30 *
     * 1000 is 30000 and 60 * 1000 is 60000. RECONNECT_WAIT_MAX_TIME is written as a bare 30
     * instead. MAX_BODY_SIZE is 1024 * 1024, which is 1048576.
     */
    public class SocketConfig {
        // 心跳
        public static final int HEART_INTERVAL = 10 * 1000;
        // 具体重连等待时间
        public static final int RECONNECT_WAIT_MAX_TIME = 30;
        // 连接超时
        public static final int CONNECT_TIMEOUT = 15 * 1000;
        // 读超时
        public static final int SHAKE_TIMEOUT = 30 * 1000;
        // 写超时
        public static final int SEND_TIMEOUT = 60 * 1000;
        // 最大有效数据大小
        public static final int MAX_BODY_SIZE = 1024 * 1024;

    }
}
