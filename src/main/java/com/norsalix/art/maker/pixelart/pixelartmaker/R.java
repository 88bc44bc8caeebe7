package com.norsalix.art.maker.pixelart.pixelartmaker;

public final class R {
  private R() {}
  public static final class anim {
    private anim() {}

    public static final int fade_in = 0x7f03001c;

    public static final int fade_in_splash = 0x7f03001d;

    public static final int fade_out = 0x7f03001e;

    public static final int slide_in_left = 0x7f030023;

    public static final int slide_in_right = 0x7f030024;

    public static final int slide_out_left = 0x7f030025;

    public static final int slide_out_right = 0x7f030026;
  }

  public static final class attr {
    private attr() {}

    public static final int aspectRatioX = 0x7f010037;

    public static final int aspectRatioY = 0x7f010038;

    public static final int fixAspectRatio = 0x7f01019e;

    public static final int guidelines = 0x7f0101cf;

    public static final int imageResource = 0x7f0101f3;
  }

  public static final class color {
    private color() {}

    public static final int black = 0x7f050021;

    public static final int blue = 0x7f050023;

    public static final int btn_bg = 0x7f05002a;

    public static final int dark = 0x7f050032;

    public static final int dialog = 0x7f050059;

    public static final int icon_fonts_color = 0x7f050064;

    public static final int lightBlue = 0x7f050065;

    public static final int light_Gray = 0x7f050066;

    public static final int purple_200 = 0x7f05024a;

    public static final int purple_500 = 0x7f05024b;

    public static final int purple_700 = 0x7f05024c;

    public static final int slider = 0x7f050254;

    public static final int sliderInActive = 0x7f050255;

    public static final int startBlue = 0x7f050256;

    public static final int teal_200 = 0x7f05025d;

    public static final int teal_700 = 0x7f05025e;

    public static final int theme = 0x7f050262;

    public static final int white = 0x7f050265;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ads_border = 0x7f07005a;

    public static final int back = 0x7f07005d;

    public static final int background = 0x7f07005e;

    public static final int bird = 0x7f07005f;

    public static final int bottom_image = 0x7f070060;

    public static final int camera = 0x7f070069;

    public static final int create_pixelate_icon = 0x7f07006a;

    public static final int delete = 0x7f07006b;

    public static final int delete_icon = 0x7f07006c;

    public static final int dotted_menu = 0x7f070072;

    public static final int full_image = 0x7f070073;

    public static final int gallery = 0x7f070074;

    public static final int home = 0x7f070075;

    public static final int ic_launcher_background = 0x7f070078;

    public static final int ic_launcher_foreground = 0x7f070079;

    public static final int icon = 0x7f070081;

    public static final int my_creation_icon = 0x7f07009e;

    public static final int part_of_icon = 0x7f0700ac;

    public static final int rating = 0x7f0700ad;

    public static final int save = 0x7f0700ae;

    public static final int share = 0x7f0700af;

    public static final int share_icon = 0x7f0700b0;

    public static final int top_image = 0x7f0700b5;

    public static final int women = 0x7f0700b6;
  }

  public static final class font {
    private font() {}

    public static final int pixel = 0x7f080000;

    public static final int seg_sb = 0x7f080001;
  }

  public static final class id {
    private id() {}

    public static final int CropOverlayView = 0x7f090004;

    public static final int ImageView_image = 0x7f090006;

    public static final int appHeading = 0x7f090052;

    public static final int audio_item = 0x7f090056;

    public static final int audio_item_block = 0x7f090057;

    public static final int backFromMyCreation = 0x7f09005c;

    public static final int backFromPixelate = 0x7f09005d;

    public static final int backFromPreviewScreen = 0x7f09005e;

    public static final int banner = 0x7f09005f;

    public static final int banner_ad = 0x7f090060;

    public static final int buttons = 0x7f09006d;

    public static final int camera = 0x7f090070;

    public static final int cancel = 0x7f090071;

    public static final int confirm_exit = 0x7f09008d;

    public static final int createPixelate = 0x7f090097;

    public static final int cropImageView = 0x7f090098;

    public static final int darkModeApply = 0x7f09009d;

    public static final int darkTheme = 0x7f09009e;

    public static final int deleteAndShareButtons = 0x7f0900a4;

    public static final int deleteImage = 0x7f0900a5;

    public static final int dropMenu = 0x7f0900bd;

    public static final int droppedMenu = 0x7f0900c1;

    public static final int finalImage = 0x7f0900d6;

    public static final int fullImagePixelate = 0x7f0900e2;

    public static final int fullScreen = 0x7f0900e3;

    public static final int gallery = 0x7f0900e5;

    public static final int givePermission = 0x7f0900e8;

    public static final int guideline2 = 0x7f0900f5;

    public static final int homeButton = 0x7f0900fa;

    public static final int imageBottom = 0x7f090103;

    public static final int imageButtons = 0x7f090104;

    public static final int imageCenter = 0x7f090105;

    public static final int imageName = 0x7f090106;

    public static final int imagePartPixelate = 0x7f090107;

    public static final int imagePixelate = 0x7f090108;

    public static final int imageSaved = 0x7f090109;

    public static final int imageSize = 0x7f09010a;

    public static final int imageTop = 0x7f09010b;

    public static final int imageView = 0x7f09010c;

    public static final int later = 0x7f090117;

    public static final int later_box = 0x7f090118;

    public static final int main_image = 0x7f090122;

    public static final int myCreation = 0x7f09015c;

    public static final int myCreationRecyclerView = 0x7f09015d;

    public static final int no = 0x7f090168;

    public static final int noItemText = 0x7f090169;

    public static final int no_box = 0x7f09016c;

    public static final int off = 0x7f090173;

    public static final int on = 0x7f090174;

    public static final int onTouch = 0x7f090176;

    public static final int partImagePixelateSlider = 0x7f090180;

    public static final int permissionText = 0x7f090186;

    public static final int rateUs = 0x7f09018d;

    public static final int rateUs_text = 0x7f09018e;

    public static final int rate_us = 0x7f09018f;

    public static final int rating_stars = 0x7f090190;

    public static final int relativeLayout = 0x7f090193;

    public static final int saveButton = 0x7f09019b;

    public static final int shareImage = 0x7f0901b3;

    public static final int submit = 0x7f0901d8;

    public static final int submit_box = 0x7f0901d9;

    public static final int toolbar = 0x7f090203;

    public static final int yes = 0x7f090225;

    public static final int yes_box = 0x7f090226;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0c001c;

    public static final int activity_my_creation = 0x7f0c001d;

    public static final int activity_pixelate = 0x7f0c001e;

    public static final int activity_preview = 0x7f0c001f;

    public static final int activity_splash = 0x7f0c0020;

    public static final int camera_gallery_dialog_box = 0x7f0c0021;

    public static final int crop_image_view = 0x7f0c0022;

    public static final int denied_permission_dialog_box = 0x7f0c0024;

    public static final int exit_dialog = 0x7f0c0035;

    public static final int feedback_dialog = 0x7f0c0036;

    public static final int saved_image_item_view = 0x7f0c006d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;

    public static final int ic_launcher_round = 0x7f0d0001;
  }

  public static final class string {
    private string() {}

    public static final int _0_0_kb = 0x7f0f0000;

    public static final int app_name = 0x7f0f001d;

    public static final int camera = 0x7f0f0021;

    public static final int cancel = 0x7f0f0022;

    public static final int dark_mode = 0x7f0f0028;

    public static final int delete = 0x7f0f0029;

    public static final int do_you_really_want_to_exit = 0x7f0f002a;

    public static final int experience = 0x7f0f002c;

    public static final int full_image = 0x7f0f0030;

    public static final int gallery = 0x7f0f0031;

    public static final int give_permissions = 0x7f0f0032;

    public static final int image_name = 0x7f0f0035;

    public static final int later = 0x7f0f0038;

    public static final int loading_ads = 0x7f0f0039;

    public static final int my_creation = 0x7f0f0081;

    public static final int no = 0x7f0f0082;

    public static final int no_items = 0x7f0f0083;

    public static final int part_of_image = 0x7f0f0084;

    public static final int permission = 0x7f0f008a;

    public static final int pixelate = 0x7f0f008b;

    public static final int preview_screen = 0x7f0f008c;

    public static final int rate_us = 0x7f0f008d;

    public static final int share = 0x7f0f008f;

    public static final int submit = 0x7f0f0091;

    public static final int yes = 0x7f0f0092;
  }

  public static final class style {
    private style() {}

    public static final int ActivityAnimation = 0x7f100000;

    public static final int Theme_PixelArtMaker = 0x7f100260;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CropImageView = { 0x7f010037, 0x7f010038, 0x7f01019e, 0x7f0101cf, 0x7f0101f3 };

    public static final int CropImageView_aspectRatioX = 0;

    public static final int CropImageView_aspectRatioY = 1;

    public static final int CropImageView_fixAspectRatio = 2;

    public static final int CropImageView_guidelines = 3;

    public static final int CropImageView_imageResource = 4;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f120000;

    public static final int data_extraction_rules = 0x7f120001;

    public static final int file_path = 0x7f120002;
  }
}
