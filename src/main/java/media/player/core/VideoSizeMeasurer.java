/*
 * Computes the size a video view should take from the parent's measure specs, the video's
 * dimensions, its rotation and a numeric scale mode. Callers set these through the setters, call
 * measure, then read measuredWidth and measuredHeight, which stay until the next measure. Apart
 * from these fields, measure depends only on ImageSizeUtils with the App instance in one branch.
 */
package media.player.core;

import android.view.View;

import com.renlavik.android.fila.core.App;

import app.ui.display.ImageSizeUtils;

public final class VideoSizeMeasurer {
    
    public int videoWidth;
    public int videoHeight;
    public int rotation;
    /**
     * Starts at 0. Only the both-AT_MOST branch uses it, apart from 3, which short-circuits before
     * any spec mode is checked.
     */
    public int scaleMode;
    /**
     * Consulted only for modes 0, 4 and 5 when unrotated and both specs are AT_MOST.
     */
    public boolean useNativeScale;
    
    public int measuredWidth;
    public int measuredHeight;

    public VideoSizeMeasurer(View host) {
        scaleMode = 0;
    }
    
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
    
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
    
    public void setScaleMode(int type) {
        scaleMode = type;
    }
    
    public void setUseNativeScale(boolean enableNativeScale) {
        useNativeScale = enableNativeScale;
    }
    
    public int getMeasuredWidth() {
        return measuredWidth;
    }
    
    public int getMeasuredHeight() {
        return measuredHeight;
    }
    
    /**
     * 根据测量规格和缩放模式计算视频的显示尺寸
     */
    public void measure(int widthSpec, int heightSpec) {
        // Only 90 and 270 swap the specs, so measuredWidth then comes from the parent's height
        // spec and the reverse; 180 leaves them alone.
        if (rotation == 90 || rotation == 270) {
            int spec = widthSpec;
            widthSpec = heightSpec;
            heightSpec = spec;
        }
        // These defaults stand when either video dimension is 0: the spec size for AT_MOST or
        // EXACTLY, the video dimension for UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthSpec);
        int height = View.getDefaultSize(videoHeight, heightSpec);
        if (scaleMode == 3) {
            //按照View的大小填充，直接保留测量规格
            width = widthSpec;
            height = heightSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {
            //按照视频的宽高比例填充
            int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightSpec);
            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                // Starts from the full space and then narrows one side according to the mode.
                width = widthSpecSize;
                height = heightSpecSize;
                float specAspectRatio = (float) width / height;
                
                float displayAspectRatio;
                // Modes 4 and 5 force 16:9 or 4:3, inverted when rotated; every other mode uses
                // the video's own ratio.
                switch (scaleMode) {
                    case 4:
                        displayAspectRatio = 16.0F / 9.0F;
                        //RotationMode适配
                        if (rotation == 90 || rotation == 270) {
                            displayAspectRatio = 9.0F / 16.0F;
                        }
                        break;
                    
                    case 5:
                        displayAspectRatio = 4.0F / 3.0F;
                        if (rotation == 90 || rotation == 270) {
                            displayAspectRatio = 3.0F / 4.0F;
                        }
                        break;
                    
                    default:
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                }
                
                // True when the picture is relatively wider than the space; for a 1080x1920 space
                // and 1920x1080 video, 1.78 > 0.56.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                switch (scaleMode) {
                    case 0:
                    case 4:
                    case 5:
                        if (rotation == 90 || rotation == 270) {
                            // When rotated, the height stays and width follows the display ratio.
                            width = (int) (height * displayAspectRatio);
                        } else {
                            //是否使用ImageSizeUtils的适配缩放
                            if (useNativeScale) {
                                // The width comes from fitHeight and the height from fitWidth,
                                // both given the spec sizes and the video size.
                                width = ImageSizeUtils.fitHeight(App.getInstance(), widthSpecSize, heightSpecSize, videoWidth, videoHeight);
                                height = ImageSizeUtils.fitWidth(App.getInstance(), widthSpecSize, heightSpecSize, videoWidth, videoHeight);
                            } else {
                                // Example: space 1080x1920, video 1920x1080 gives width 1080,
                                // height 1080 / 1.78 = 607.
                                height = (int) (width / displayAspectRatio);
                            }
                        }
                        break;
                    
                    case 1:
                        // 按照视频的原始比例，撑满控件，居中裁剪显示
                        if (shouldBeWider) {
                            // Fills the space and may exceed it: the same example gives 1920 *
                            // 1.78 = 3413 by 1920.
                            width = (int) (height * displayAspectRatio);
                        } else {
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    
                    case 6:
                        // 按照视频的原始比例，缩放到控件内
                        if (shouldBeWider) {
                            // Fits inside the space: the same example gives 1080 by 607.
                            height = (int) (width / displayAspectRatio);
                        } else {
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    
                    default:
                        // 使控件展示视频按照原始比例的完整内容
                        if (shouldBeWider) {
                            // Never larger than the video itself: space 2560x1440, video 1280x720
                            // gives 1280 by 720.
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;
                
                // Compares ratios by cross-multiplying integers; space 1080x1920, video 1920x1080:
                // 3686400 > 1166400, so height becomes 1080 * 1080 / 1920 = 607.
                if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = videoHeight * width / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                // Space width 1280 exact, height at most 600, video 1920x1080: h = 720 exceeds
                // 600, so height is clipped to 600 while width stays 1280.
                int h = width * videoHeight / videoWidth;
                height = h;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && h > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                height = heightSpecSize;
                int w = height * videoWidth / videoHeight;
                width = w;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && w > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Starts from the video size and shrinks to the height limit, then the width
                // limit, keeping the ratio; width at most 1280 with height unspecified turns
                // 1920x1080 into 1280x720.
                int w = videoWidth;
                int h = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && h > heightSpecSize) {
                    h = heightSpecSize;
                    w = h * videoWidth / videoHeight;
                }
                
                if (widthSpecMode == View.MeasureSpec.AT_MOST && w > widthSpecSize) {
                    w = widthSpecSize;
                    h = w * videoHeight / videoWidth;
                }
                
                width = w;
                height = h;
            }
        }

        measuredWidth = width;
        measuredHeight = height;
    }
    
    public void onSizeChanged(int viewWidth, int viewHeight) {
        //view尺寸变化
    }
}
