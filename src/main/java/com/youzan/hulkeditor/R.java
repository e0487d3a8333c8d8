package com.youzan.hulkeditor;

public final class R {

    private R() {
    }

    public static final class styleable {
        public static final int CircleColorView_cb_color = 0;
        public static final int CircleColorView_cb_pressedRingWidth = 1;
        public static final int[] CircleColorView = {2130968702, 2130968703};
        public static final int ColorPicker_cp_checked = 0;
        public static final int ColorPicker_cp_color = 1;
        public static final int ColorPicker_cp_selectedSrc = 2;
        public static final int[] ColorPicker = {2130968763, 2130968764, 2130968765};

        private styleable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755264;
        public static final int remove_image = 2131758832;

        private string() {
        }
    }

    public static final class menu {
        public static final int image_actions = 2131492896;

        private menu() {
        }
    }

    public static final class layout {
        public static final int layout_hulk_color_picker = 2131428353;

        private layout() {
        }
    }

    public static final class id {
        public static final int action_img_remove = 2131296333;
        public static final int hulk_color_selected_btn = 2131298980;
        public static final int hulk_color_selected_img = 2131298981;

        private id() {
        }
    }

    public static final class attr {
        public static final int cb_color = 2130968702;
        public static final int cb_pressedRingWidth = 2130968703;
        public static final int cp_checked = 2130968763;
        public static final int cp_color = 2130968764;
        public static final int cp_selectedSrc = 2130968765;

        private attr() {
        }
    }
}
