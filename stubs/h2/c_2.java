// Stand-in for the one-tap phone login SDK's auth page theme (h2.c_2 and its builder), not served.
// Keeps what the stand-in page shows: the custom view, the login button's text and colour and the names
// of the agreement check box drawables; the other settings (colours, sizes, offsets) are taken and unused.
package h2;

import android.view.View;

public class c_2 {
  final View customView;
  final String loginText;
  final int loginTextColor;
  final String checkedImage;
  final String uncheckedImage;

  private c_2(Builder b) {
    customView = b.customView;
    loginText = b.loginText;
    loginTextColor = b.loginTextColor;
    checkedImage = b.checkedImage;
    uncheckedImage = b.uncheckedImage;
  }

  public View customView() { return customView; }
  public String loginText() { return loginText; }
  public int loginTextColor() { return loginTextColor; }
  public String checkedImage() { return checkedImage; }
  public String uncheckedImage() { return uncheckedImage; }

  public static Builder b() {
    return new Builder();
  }

  public static class Builder {
    private View customView;
    private String loginText = "";
    private int loginTextColor;
    private String checkedImage = "";
    private String uncheckedImage = "";

    public Builder A0(boolean statusBarDark) { return this; }
    public Builder J0(int statusBarColor, boolean lightText) { return this; }
    public Builder x0(boolean fitsSystemWindows) { return this; }
    public Builder w0(View view) { customView = view; return this; }
    public Builder G0(int numberSize, boolean bold) { return this; }
    public Builder F0(int numberColor) { return this; }
    public Builder E0(int numberOffsetY) { return this; }
    public Builder B0(int buttonWidth, int buttonHeight) { return this; }
    public Builder C0(int buttonOffsetY) { return this; }
    public Builder D0(String text, int color, int size, boolean bold) {
      loginText = text;
      loginTextColor = color;
      return this;
    }
    public Builder z0(String uncheckedToast) { return this; }
    public Builder I0(int textSize, int textColor, int linkColor, boolean bold, boolean underline) { return this; }
    public Builder H0(int privacyOffsetY) { return this; }
    public Builder y0(String checked, String unchecked, int width, int height) {
      checkedImage = checked;
      uncheckedImage = unchecked;
      return this;
    }
    public c_2 e0() { return new c_2(this); }
  }
}
