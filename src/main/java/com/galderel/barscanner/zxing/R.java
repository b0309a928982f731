package com.galderel.barscanner.zxing;

public final class R {

  private R() {
  }

  public static final class drawable {
    private drawable() {
    }
    public static final int barcode_local_pic_bg_normal = 2131230932;
    public static final int barcode_local_pic = 2131230931;
    public static final int barcode_local_pic_bg_pressed = 2131230933;
    public static final int barcode_cancel = 2131230927;
    public static final int barcode_cancel_normal = 2131230928;
    public static final int barcode_cancel_pressed = 2131230929;
    public static final int barcode_torch_off = 2131230934;
    public static final int barcode_torch_on = 2131230935;
    public static final int barcode_laser_line = 2131230930;
  }


  public static final class color {
    private color() {
    }

    public static final int viewfinder_laser = 2131099968;
    public static final int viewfinder_border = 2131099966;
    public static final int viewfinder_mask = 2131099969;

  }

  public static final class layout {
    private layout() {
    }

    public static final int hjy_activity_zxing_scanner = 2131493088;

  }

  public static final class id {
    private id() {
    }

    public static final int ZBarScannerView = 2131296733;
    public static final int ImageButton_Scanner_Back = 2131296315;
    public static final int ImageView_Scanner_Torch = 2131296421;
    public static final int Button_Scanner_Gallery = 2131296268;

  }

  public static final class string {
    private string() {
    }

    public static final int app_name = 2131689717;


  }

  public static final class integer {
    private integer() {
    }

    public static final int viewfinder_border_length = 2131361807;
    public static final int viewfinder_border_width = 2131361808;

  }


}
