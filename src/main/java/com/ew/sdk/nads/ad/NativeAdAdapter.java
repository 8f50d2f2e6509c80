/*
 * Hosts a native ad in a RelativeLayout sized to a fixed design box. It then scales and moves that
 * box, and rotates it for the side orientations, so that it fills a requested screen rectangle.
 * loadAd computes the design size in pixels into static fields shared by all instances, and
 * creates adLayout on the first load. show reads adLayout's layout params, so it must come after
 * loadAd has created the layout. show calls the subclass's bindView first to attach the ad view,
 * and places the box through scale, translation and rotation rather than through layout margins.
 */
package com.ew.sdk.nads.ad;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.ViewHelper;

public abstract class NativeAdAdapter extends AdAdapter {

    /**
     * Stays null until the first loadAd creates it, and is kept for later loads.
     */
    public RelativeLayout adLayout;
    /**
     * The design size in pixels, shared by every instance; 0 x 0 means it has not been computed
     * yet.
     */
    protected static int designWidth = 0;
    protected static int designHeight = 0;

    public View getNativeView() {
        return adLayout;
    }

    @Override
    public void loadAd(AdBase adData) {
        super.loadAd(adData);

        if(designWidth == 0 && designHeight == 0) {
            WindowManager wm = (WindowManager) CoreContext.context.getSystemService(Context.WINDOW_SERVICE);
            // With no window service, this call leaves both sizes at 0 and skips creating
            // adLayout.
            if(wm == null) {
                return;
            }
            
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics exists from API 17, and older versions use getMetrics. Only density
            // is read from either result.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
            } else {
                display.getMetrics(displayMetrics);
            }
            
            // The design size is 320 x 250 dp
            float density = displayMetrics.density;
            // Example: density 3.0 gives 960 x 750 px.
            designWidth = (int) (320f * density);
            designHeight = (int) (density * 250f);
        }

        if (adLayout == null) {
            adLayout = new RelativeLayout(CoreContext.context);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(designWidth, designHeight);
            adLayout.setLayoutParams(lp);
            adLayout.setBackgroundColor(Constant.nativeBackgroundColor);
        }
    }


    /**
     * 显示的入口 (调用bindView(...)进行广告与UI绑定)
     * 
     * @param width		控制对象显示的宽
     * @param height	控制对象显示的高
     * @param leftMargin 控制对象显示的leftMargin
     * @param topMargin	控制对象显示的topMargin
     * @param page		父页面名称
     */
    public void show(int width, int height, int leftMargin, int topMargin, String page) {
        // 根据Adapter支持的逻辑进行绑定,将广告与视图进行bind
        bindView(page);

        // 根据屏幕方向调整宽高
        if(Constant.screenDirection == 0) {
            // A value of -1 means fill: the full screen width and height when the direction is 0.
            if (width == -1) {
                width = AdSize.getWidthPixels();
            }
            if (height == -1) {
                height = AdSize.getHeightPixels();
            }
        } else {
            // In the rotated directions, -1 takes the screen dimensions swapped, because the box
            // is turned by 90 degrees.
            if(width == -1) {
                width = AdSize.getHeightPixels();
            }
            if(height == -1) {
                height = AdSize.getWidthPixels();
            }
        }

        ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
        // Resets the layout to the design size on each call, so scale alone sets the size on
        // screen.
        layoutParams.width = designWidth;
        layoutParams.height = designHeight;

        float newWidth = width * 1.0f;
        float newHeight = height * 1.0f;
        float scale;
        // Fits the box inside the target. Example: a 960 x 750 design into a 1080 x 1920 target
        // compares 1.28 < 0.5625, which is false, so scale = 1080 / 960 = 1.125 and the box
        // becomes 1080 x 843.75.
        if(designWidth * 1.0f / (designHeight * 1.0f) < newWidth / newHeight) { // 宽度是可扩展的
            scale = newHeight / designHeight;
        } else {
            scale = newWidth / designWidth;
        }

        // 根据宽高比例放缩
        ViewHelper.setScaleX(adLayout, scale);
        ViewHelper.setScaleY(adLayout, scale);

        float scaledWidth = designWidth * scale;
        float scaledHeight = designHeight * scale;

        // 在没有完全填充时，会出现居中状态，因此需要计算出居中的偏移
        float x = (width - scaledWidth) / 2;
        float y = (height - scaledHeight) / 2;

        // Scaling keeps the centre fixed, so the scaled view extends this far past its layout bounds
        float growX = (scaledWidth - designWidth) / 2;
        float growY = (scaledHeight - designHeight) / 2;

        // 0 is the unrotated layout; 3 and 5 rotate the view by 90 and -90 degrees
        switch (Constant.screenDirection) {
            case 0: {
                // A margin of -1 centres the target rectangle on the screen.
                if(leftMargin == -1) {
                    leftMargin = (AdSize.getWidthPixels() - width) / 2;
                }
                if(topMargin == -1) {
                    topMargin = (AdSize.getHeightPixels() - height) / 2;
                }

                ViewHelper.setTranslationX(adLayout, leftMargin + x + growX);
                // The Y sum is negated, so a larger top margin moves the view upward.
                ViewHelper.setTranslationY(adLayout, -(topMargin + y + growY));
                break;
            }
            case 3: {
                // 由于是有旋转角度的，在绘制时，会偏向用一个方向偏移一个位移，因此需要给出一个偏移值
                float ox = (designWidth - designHeight) / 2f;

                if(leftMargin == -1) {
                    leftMargin = (AdSize.getHeightPixels() - width) / 2;
                } else {
                    // An explicit leftMargin is measured from the opposite end of the screen
                    // height. Example: leftMargin 0, width 1000 and a height of 1920 give 920.
                    leftMargin = AdSize.getHeightPixels() - width - leftMargin;
                }
                if(topMargin == -1) {
                    topMargin = (AdSize.getWidthPixels() - height) / 2;
                }

                // Under this rotation the top-side terms drive X and the left-side terms drive Y,
                // each corrected by ox.
                ViewHelper.setTranslationX(adLayout, topMargin + y + growY - ox);
                ViewHelper.setTranslationY(adLayout, -(leftMargin + x + growX + ox));
                ViewHelper.setRotation(adLayout, 90f);
                break;
            }
            case 5: {
                // 由于是有旋转角度的，在绘制时，会偏向用一个方向偏移一个位移，因此需要给出一个偏移值
                float ox = (designWidth - designHeight) / 2f;

                if(leftMargin == -1) {
                    leftMargin = (AdSize.getHeightPixels() - width) / 2;
                }
                if(topMargin == -1) {
                    topMargin = (AdSize.getWidthPixels() - height) / 2;
                } else {
                    // Here it is the top margin that is mirrored, not the left one.
                    topMargin = AdSize.getWidthPixels() - height - topMargin;
                }

                ViewHelper.setTranslationX(adLayout, topMargin + y + growY - ox);
                ViewHelper.setTranslationY(adLayout, -(leftMargin + x + growX + ox));
                ViewHelper.setRotation(adLayout, -90f);
                break;
            }
        }
    }

    /**
     * 根据Adapter支持的逻辑进行绑定,将广告与视图进行bind
     */
    public abstract void bindView(String page);
}
