package com.gartetro.base;

public final class R {
    public static final class anim {
        public static final int loading_animation = 0x7f04000d;
        public static final int slide_in_from_bottom = 0x7f040018;
        public static final int slide_in_from_top = 0x7f040019;
        public static final int slide_out_to_bottom = 0x7f04001a;
        public static final int slide_out_to_top = 0x7f04001b;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010057;
        public static final int ptrAnimationStyle = 0x7f010053;
        public static final int ptrDrawable = 0x7f01004d;
        public static final int ptrDrawableBottom = 0x7f010059;
        public static final int ptrDrawableEnd = 0x7f01004f;
        public static final int ptrDrawableStart = 0x7f01004e;
        public static final int ptrDrawableTop = 0x7f010058;
        public static final int ptrHeaderBackground = 0x7f010048;
        public static final int ptrHeaderSubTextColor = 0x7f01004a;
        public static final int ptrHeaderTextAppearance = 0x7f010051;
        public static final int ptrHeaderTextColor = 0x7f010049;
        public static final int ptrListViewExtrasEnabled = 0x7f010055;
        public static final int ptrMode = 0x7f01004b;
        public static final int ptrOverScroll = 0x7f010050;
        public static final int ptrRefreshableViewBackground = 0x7f010047;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010056;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010054;
        public static final int ptrShowIndicator = 0x7f01004c;
        public static final int ptrSubHeaderTextAppearance = 0x7f010052;
    }
    public static final class color {
        public static final int aliceblue = 0x7f0b0006;
        public static final int antiquewhite = 0x7f0b0007;
        public static final int aqua = 0x7f0b0008;
        public static final int aquamarine = 0x7f0b0009;
        public static final int azure = 0x7f0b000a;
        public static final int beige = 0x7f0b000f;
        public static final int bisque = 0x7f0b0010;
        public static final int black = 0x7f0b0011;
        public static final int blanchedalmond = 0x7f0b0014;
        public static final int blue = 0x7f0b0015;
        public static final int blueviolet = 0x7f0b0016;
        public static final int brown = 0x7f0b001d;
        public static final int burlywood = 0x7f0b001e;
        public static final int cadetblue = 0x7f0b0021;
        public static final int chartreuse = 0x7f0b002f;
        public static final int chocolate = 0x7f0b0030;
        public static final int coral = 0x7f0b0033;
        public static final int cornflowerblue = 0x7f0b0034;
        public static final int cornsilk = 0x7f0b0035;
        public static final int crimson = 0x7f0b0036;
        public static final int cyan = 0x7f0b0037;
        public static final int darkblue = 0x7f0b0038;
        public static final int darkcyan = 0x7f0b0039;
        public static final int darkgoldenrod = 0x7f0b003a;
        public static final int darkgray = 0x7f0b003b;
        public static final int darkgreen = 0x7f0b003c;
        public static final int darkkhaki = 0x7f0b003d;
        public static final int darkmagenta = 0x7f0b003e;
        public static final int darkolivegreen = 0x7f0b003f;
        public static final int darkorange = 0x7f0b0040;
        public static final int darkorchid = 0x7f0b0041;
        public static final int darkred = 0x7f0b0042;
        public static final int darksalmon = 0x7f0b0043;
        public static final int darkseagreen = 0x7f0b0044;
        public static final int darkslateblue = 0x7f0b0045;
        public static final int darkslategray = 0x7f0b0046;
        public static final int darkturquoise = 0x7f0b0047;
        public static final int darkviolet = 0x7f0b0048;
        public static final int dblack = 0x7f0b004d;
        public static final int ddblack = 0x7f0b004e;
        public static final int deeppink = 0x7f0b0051;
        public static final int deepskyblue = 0x7f0b0052;
        public static final int dimgray = 0x7f0b0057;
        public static final int dodgerblue = 0x7f0b0059;
        public static final int drakGray = 0x7f0b005a;
        public static final int firebrick = 0x7f0b005b;
        public static final int floralwhite = 0x7f0b005c;
        public static final int forestgreen = 0x7f0b005d;
        public static final int fuchsia = 0x7f0b005e;
        public static final int gainsboro = 0x7f0b005f;
        public static final int ghostwhite = 0x7f0b0060;
        public static final int gold = 0x7f0b0061;
        public static final int goldenrod = 0x7f0b0062;
        public static final int gray = 0x7f0b0063;
        public static final int green = 0x7f0b0064;
        public static final int greenyellow = 0x7f0b0065;
        public static final int honeydew = 0x7f0b006a;
        public static final int hotpink = 0x7f0b006b;
        public static final int indianred = 0x7f0b006c;
        public static final int indigo = 0x7f0b006d;
        public static final int ivory = 0x7f0b006e;
        public static final int khaki = 0x7f0b006f;
        public static final int lavender = 0x7f0b0070;
        public static final int lavenderblush = 0x7f0b0071;
        public static final int lawngreen = 0x7f0b0072;
        public static final int lemonchiffon = 0x7f0b0073;
        public static final int lightblue = 0x7f0b0074;
        public static final int lightcoral = 0x7f0b0075;
        public static final int lightcyan = 0x7f0b0076;
        public static final int lightgoldenrodyellow = 0x7f0b0077;
        public static final int lightgray = 0x7f0b0078;
        public static final int lightgreen = 0x7f0b0079;
        public static final int lightpink = 0x7f0b007a;
        public static final int lightsalmon = 0x7f0b007b;
        public static final int lightseagreen = 0x7f0b007c;
        public static final int lightskyblue = 0x7f0b007d;
        public static final int lightslategray = 0x7f0b007e;
        public static final int lightslategrey = 0x7f0b007f;
        public static final int lightsteelblue = 0x7f0b0080;
        public static final int lightyellow = 0x7f0b0081;
        public static final int lime = 0x7f0b0082;
        public static final int limegreen = 0x7f0b0083;
        public static final int linen = 0x7f0b0084;
        public static final int magenta = 0x7f0b0087;
        public static final int main = 0x7f0b0088;
        public static final int maroon = 0x7f0b008d;
        public static final int mediumaquamarine = 0x7f0b0093;
        public static final int mediumblue = 0x7f0b0094;
        public static final int mediumorchid = 0x7f0b0095;
        public static final int mediumpurple = 0x7f0b0096;
        public static final int mediumseagreen = 0x7f0b0097;
        public static final int mediumslateblue = 0x7f0b0098;
        public static final int mediumspringgreen = 0x7f0b0099;
        public static final int mediumturquoise = 0x7f0b009a;
        public static final int mediumvioletred = 0x7f0b009b;
        public static final int midnightblue = 0x7f0b009c;
        public static final int mintcream = 0x7f0b009d;
        public static final int mistyrose = 0x7f0b009e;
        public static final int moccasin = 0x7f0b009f;
        public static final int navajowhite = 0x7f0b00a0;
        public static final int navy = 0x7f0b00a1;
        public static final int oldlace = 0x7f0b00a2;
        public static final int olive = 0x7f0b00a3;
        public static final int olivedrab = 0x7f0b00a4;
        public static final int orange = 0x7f0b00a5;
        public static final int orangered = 0x7f0b00a6;
        public static final int orchid = 0x7f0b00a7;
        public static final int palegoldenrod = 0x7f0b00a8;
        public static final int palegreen = 0x7f0b00a9;
        public static final int paleturquoise = 0x7f0b00aa;
        public static final int palevioletred = 0x7f0b00ab;
        public static final int papayawhip = 0x7f0b00ac;
        public static final int peachpuff = 0x7f0b00ad;
        public static final int peru = 0x7f0b00ae;
        public static final int pink = 0x7f0b00af;
        public static final int plum = 0x7f0b00b0;
        public static final int powderblue = 0x7f0b00b1;
        public static final int province_line_border = 0x7f0b00ba;
        public static final int purple = 0x7f0b00bb;
        public static final int red = 0x7f0b00bc;
        public static final int rosybrown = 0x7f0b00bf;
        public static final int royalblue = 0x7f0b00c0;
        public static final int saddlebrown = 0x7f0b00c1;
        public static final int salmon = 0x7f0b00c2;
        public static final int sandybrown = 0x7f0b00c3;
        public static final int seagreen = 0x7f0b00c4;
        public static final int seashell = 0x7f0b00c5;
        public static final int sienna = 0x7f0b00ca;
        public static final int silver = 0x7f0b00cb;
        public static final int skyblue = 0x7f0b00cc;
        public static final int slateblue = 0x7f0b00cd;
        public static final int slategray = 0x7f0b00ce;
        public static final int snow = 0x7f0b00cf;
        public static final int springgreen = 0x7f0b00d0;
        public static final int steelblue = 0x7f0b00d1;
        public static final int tan = 0x7f0b00d6;
        public static final int teal = 0x7f0b00d7;
        public static final int thistle = 0x7f0b00d8;
        public static final int tomato = 0x7f0b00d9;
        public static final int turquoise = 0x7f0b00da;
        public static final int violet = 0x7f0b00db;
        public static final int wheat = 0x7f0b00dc;
        public static final int white = 0x7f0b00dd;
        public static final int whitesmoke = 0x7f0b00de;
        public static final int yellow = 0x7f0b00df;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07000f;
        public static final int activity_vertical_margin = 0x7f070041;
        public static final int header_footer_left_right_padding = 0x7f07004b;
        public static final int header_footer_top_bottom_padding = 0x7f07004c;
        public static final int indicator_corner_radius = 0x7f07004d;
        public static final int indicator_internal_padding = 0x7f07004e;
        public static final int indicator_right_padding = 0x7f07004f;
    }
    public static final class drawable {
        public static final int app_list_header_refresh_down = 0x7f020042;
        public static final int default_ptr_flip = 0x7f02009a;
        public static final int default_ptr_rotate = 0x7f02009b;
        public static final int ic_launcher = 0x7f0200c3;
        public static final int indicator_arrow = 0x7f0200e3;
        public static final int indicator_bg_bottom = 0x7f0200e4;
        public static final int indicator_bg_top = 0x7f0200e5;
        public static final int loading = 0x7f0200f6;
        public static final int loading_bg = 0x7f0200f7;
        public static final int loading_dialog = 0x7f0200f8;
        public static final int refresh_list_pull_down = 0x7f020138;
        public static final int refresh_list_release_up = 0x7f020139;
        public static final int toast_bg = 0x7f020179;
        public static final int wheel_bg = 0x7f02019b;
        public static final int wheel_val = 0x7f02019c;
    }
    public static final class id {
        public static final int action_settings = 0x7f0c0232;
        public static final int both = 0x7f0c0026;
        public static final int dialog_view = 0x7f0c0215;
        public static final int disabled = 0x7f0c0027;
        public static final int fl_inner = 0x7f0c021f;
        public static final int flip = 0x7f0c002d;
        public static final int gridview = 0x7f0c0005;
        public static final int img = 0x7f0c0216;
        public static final int manualOnly = 0x7f0c0028;
        public static final int progress = 0x7f0c021e;
        public static final int pullDownFromTop = 0x7f0c0029;
        public static final int pullFromEnd = 0x7f0c002a;
        public static final int pullFromStart = 0x7f0c002b;
        public static final int pullUpFromBottom = 0x7f0c002c;
        public static final int pull_to_load_image = 0x7f0c0225;
        public static final int pull_to_refresh_image = 0x7f0c0220;
        public static final int pull_to_refresh_progress = 0x7f0c0221;
        public static final int pull_to_refresh_sub_text = 0x7f0c0223;
        public static final int pull_to_refresh_text = 0x7f0c0222;
        public static final int refresh_list_footer_progressbar = 0x7f0c0224;
        public static final int refresh_list_footer_text = 0x7f0c0226;
        public static final int refresh_list_header_last_update = 0x7f0c022b;
        public static final int refresh_list_header_progressbar = 0x7f0c0227;
        public static final int refresh_list_header_pull_down = 0x7f0c0228;
        public static final int refresh_list_header_release_up = 0x7f0c0229;
        public static final int refresh_list_header_text = 0x7f0c022a;
        public static final int rotate = 0x7f0c002e;
        public static final int scrollview = 0x7f0c000b;
        public static final int text = 0x7f0c01f3;
        public static final int tipTextView = 0x7f0c0217;
        public static final int webview = 0x7f0c0011;
    }
    public static final class layout {
        public static final int loading_dialog = 0x7f030079;
        public static final int progress = 0x7f03007e;
        public static final int pull_to_refresh_header_horizontal = 0x7f03007f;
        public static final int pull_to_refresh_header_vertical = 0x7f030080;
        public static final int refresh_list_footer = 0x7f030081;
        public static final int refresh_list_header = 0x7f030082;
        public static final int toast = 0x7f030088;
    }
    public static final class menu {
        public static final int image = 0x7f0d000b;
        public static final int main = 0x7f0d000e;
    }
    public static final class raw {
        public static final int base = 0x7f050000;
    }
    public static final class string {
        public static final int action_settings = 0x7f060017;
        public static final int app_list_footer_loading = 0x7f060018;
        public static final int app_list_footer_more = 0x7f060019;
        public static final int app_list_header_refresh_down = 0x7f06001a;
        public static final int app_list_header_refresh_last_update = 0x7f06001b;
        public static final int app_name = 0x7f06001c;
        public static final int hello_world = 0x7f060039;
        public static final int pull_to_refresh_footer_pull_label = 0x7f06004b;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f060010;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f060011;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f060012;
        public static final int pull_to_refresh_pull_label = 0x7f06000d;
        public static final int pull_to_refresh_refreshing_label = 0x7f06000e;
        public static final int pull_to_refresh_release_label = 0x7f06000f;
        public static final int title_activity_image = 0x7f060095;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080003;
        public static final int AppTheme = 0x7f080071;
        public static final int loading_dialog = 0x7f08013e;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = {
            0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a,
            0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
            0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
            0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
            0x7f010057, 0x7f010058, 0x7f010059
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
