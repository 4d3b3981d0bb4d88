/*
 * Builds and fills a row of target thumbnails inside a HorizontalScrollView, choosing the layout
 * by how many pictures will be shown. computeLayout creates the row container on the first
 * qualifying call and reuses it afterwards, placing each bitmap into the slot for its position.
 * Sizes are worked out from the scroll view's current width and height together with dimension
 * resources. Every non-null bitmap passed in is kept in piclist until free recycles them all.
 */
package cn.garretix.samples.helloar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ar.mivetra.AppLog;

import java.util.ArrayList;
import java.util.List;

import mail139.launcher.R;

public class TargetLayout {
    private static final String TAG                = "targetlayout";

    /**
     * Holds the row container once it is built, or null before that; it is shared by every later
     * call, so one instance serves one picture count.
     */
    View rootv;
    private final Context ctx;

    /**
     * View ids for the three slots of the three-picture row, used later to find them with
     * findViewById.
     */
    private static final int Img_ID_00 = 0;
    private static final int Img_ID_01 = 1;
    private static final int Img_ID_02 = 2;

    /**
     * Collects every non-null bitmap ever passed in, duplicates included, so that free can recycle
     * them; the initial capacity does not limit its size.
     */
    private List<Bitmap> piclist = new ArrayList<Bitmap>(4);

    private ImageView imgone;
    private ImageView imgtwo;
    private ImageView imgthree;
    private ImageView imgfour;

    /**
     * gapfor4 is the pixel gap between slots in the four-slot row; widthfor4 stays 0 until
     * createLayout sets it and then sizes any extra slots.
     */
    int gapfor4 = 5;
    int widthfor4 = 0;

    HorizontalScrollView mHorizontalV;

    public TargetLayout(HorizontalScrollView mHorizontalV){
        this.mHorizontalV = mHorizontalV;
        // The context is taken from the scroll view so that inflated and created views share it.
        this.ctx= this.mHorizontalV.getContext();
    }

    /**
     * Returns an empty TextView used only as a fixed-width spacer, 20 px tall, between thumbnails.
     */
    View testGapV(int width){
        LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams( width, 20);
        TextView t = new TextView(ctx);
        t.setLayoutParams(gap);
        return t;
    }

    Context getCtx() {
        return this.ctx;
    }

    /*
     *picCounts :  有几张图片要分享
     * position : 图片当前的 position
     * */
    public void computeLayout(int picCounts, int position, Bitmap bitmap) {
        // getWidth and getHeight return 0 before the scroll view has been laid out, so this is
        // meant to run after layout.
        int wh100 = mHorizontalV.getWidth();
        int high = mHorizontalV.getHeight();

        int start_left = getCtx().getResources().getDimensionPixelOffset(R.dimen.ar_target_pic_marginleft);
        int width_Img = getCtx().getResources().getDimensionPixelOffset(R.dimen.ar_target_pic_width);
        AppLog.debug(TAG,"wh100:" + high+ "----" + wh100+","+bitmap);
        if (null != bitmap) {
            piclist.add(bitmap);
        }
        // With one picture, the row is inflated only when a bitmap arrives; later single-picture
        // calls do not change the image.
        if (picCounts == 1) {
            if (null == rootv&&bitmap!=null) {
                rootv = LayoutInflater.from(ctx).inflate(R.layout.ar_target_pic_one, null);
                ImageView img = (ImageView) rootv.findViewById(R.id.target_img_one);
                img.setImageBitmap(bitmap);
                ViewGroup.LayoutParams params_one = new FrameLayout.LayoutParams(wh100, ViewGroup.LayoutParams.MATCH_PARENT);
                mHorizontalV.addView(rootv,params_one);
            }
        } else if (picCounts == 2) {
            if (null == rootv&&bitmap!=null) {
                rootv = LayoutInflater.from(getCtx()).inflate(R.layout.ar_target_pic_two, null);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(wh100,high);
                rootv.setLayoutParams(params);
                mHorizontalV.addView(rootv,params);

                // Centers the pair: with width 1080, margin 30 and image 300, available =
                // 1080-60-600 = 420, the gap per side is 210-10 = 200 and the left margin is 230.
                // Then 230+300+20+300 leaves 230 on the right, and the -10 offsets the 20 px gap
                // between the two images.
                int available_wh100 = wh100- start_left*2-width_Img*2;
                int eachgapf = available_wh100/2;

                eachgapf = eachgapf-10;
                start_left = start_left+eachgapf;
                ImageView qt1 = (ImageView)rootv.findViewById(R.id.target_img_one);
                ImageView qt2 = (ImageView)rootv.findViewById(R.id.target_img_two);
                LinearLayout.LayoutParams l1 = (LinearLayout.LayoutParams)qt1.getLayoutParams();
                l1.width = width_Img;
                l1.leftMargin = start_left;
                qt1.setLayoutParams(l1);

                LinearLayout.LayoutParams l2 = (LinearLayout.LayoutParams)qt2.getLayoutParams();
                l2.leftMargin = 20;
                l2.width = width_Img;
                qt2.setLayoutParams(l2);
            }
            // Position 0 fills the first image; any other position fills the second.
            if (null != rootv) {
                if(position == 0){
                    ImageView img = (ImageView)rootv.findViewById(R.id.target_img_one);
                    img.setImageBitmap(bitmap);
                }else{
                    ImageView img = (ImageView)rootv.findViewById(R.id.target_img_two);
                    img.setImageBitmap(bitmap);
                }
            }
        }else if(picCounts == 3){
            AppLog.debug(TAG,"====333=======" + position);
            // The two 20 px spacers take 40 px. For example, (1080-60-40)/3 = 326, capped at the
            // view height so the square slots fit vertically.
            int eachwidth = (wh100- start_left*2)-40;
            eachwidth = eachwidth/3;
            eachwidth = Math.min(eachwidth,high);
            // The row is built even for a null bitmap, and all three slots start with the same
            // bitmap until their own positions arrive.
            if (null == rootv) {
                rootv = new LinearLayout(getCtx());
                ((LinearLayout)rootv).setGravity(Gravity.CENTER_VERTICAL);
                ((LinearLayout)rootv).setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout)rootv).setPadding(start_left,0,0,0);
                LinearLayout ly = (LinearLayout)rootv;
                ImageView imag_one = new ImageView(getCtx());
                imag_one.setId(Img_ID_00);
                imag_one.setBackgroundColor(ctx.getResources().getColor(R.color.ar_img_target_hint_bg));

                imag_one.setImageBitmap(bitmap);
                imag_one.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams params_one = new LinearLayout.LayoutParams(eachwidth, eachwidth);
                ly.addView(imag_one, params_one);

                ly.addView(testGapV(20));

                ImageView imag_two = new ImageView(getCtx());
                imag_two.setId(Img_ID_01);
                imag_two.setBackgroundColor(ctx.getResources().getColor(R.color.ar_img_target_hint_bg));

                imag_two.setImageBitmap(bitmap);
                imag_two.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ly.addView(imag_two, new LinearLayout.LayoutParams(eachwidth,eachwidth));
                ly.addView(testGapV(20));

                ImageView imag_three = new ImageView(getCtx());
                imag_three.setId(Img_ID_02);
                imag_three.setBackgroundColor(ctx.getResources().getColor(R.color.ar_img_target_hint_bg));
                imag_three.setImageBitmap(bitmap);
                imag_three.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ly.addView(imag_three, new LinearLayout.LayoutParams(eachwidth,eachwidth));

                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                mHorizontalV.addView(rootv,params);
            }
            // Positions 0 and 1 go to their slots, and any higher position goes to the third; null
            // bitmaps leave the slot unchanged.
            if(position == 0){
                if(null != bitmap) {
                    ImageView img = (ImageView) rootv.findViewById(Img_ID_00);
                    img.setImageBitmap(bitmap);
                }
            }else if(position == 1){
                if(null != bitmap) {
                    ImageView img_two = (ImageView) rootv.findViewById(Img_ID_01);
                    img_two.setImageBitmap(bitmap);
                }
            }else{
                if(null != bitmap) {
                    ImageView img_three = (ImageView) rootv.findViewById(Img_ID_02);
                    img_three.setImageBitmap(bitmap);
                }
            }
        }else if(picCounts == 4) {
            // Fills the four inflated slots by position; positions 3 and above all go to the
            // fourth slot.
            if (rootv == null) {
                createLayout(picCounts, wh100, high, start_left);
            } else {
                if (position == 0) {
                    imgone.setImageBitmap(bitmap);
                } else if (position == 1) {
                    imgtwo.setImageBitmap(bitmap);
                } else if (position == 2) {
                    imgthree.setImageBitmap(bitmap);
                } else {
                    imgfour.setImageBitmap(bitmap);
                }
            }
        }else {
            // Handles every count other than 1 to 4, including zero and negatives, with the
            // four-slot row plus extra slots added on demand.
            if (null == rootv) {
                createLayout(4,wh100, high, start_left);
            }else{
                if(position < 4){
                    if(position == 0){
                        imgone.setImageBitmap(bitmap);
                    }else if(position == 1){
                        imgtwo.setImageBitmap(bitmap);
                    }else if(position == 2){
                        imgthree.setImageBitmap(bitmap);
                    }else{
                        imgfour.setImageBitmap(bitmap);
                    }
                }else{
                    // Extra slots use the position as their view id, so a repeated position reuses
                    // the view created for it earlier.
                    LinearLayout ly = (LinearLayout)rootv;
                    if(ly.findViewById(position)==null){
                        ImageView v = new ImageView(getCtx());
                        v.setId(position);
                        v.setBackgroundColor(ctx.getResources().getColor(R.color.ar_img_target_hint_bg));
                        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(widthfor4,LinearLayout.LayoutParams.MATCH_PARENT);
                        l.leftMargin = gapfor4;
                        // addView throws if the index is above the row's current child count, so
                        // extra positions have to arrive in ascending order.
                        ly.addView(v, position, l);
                        v.setImageBitmap(bitmap);
                    }else {
                        ImageView img = (ImageView) ly.findViewById(position);
                        img.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Example: width 1080, margin 30 and gap 5 give (1080-60-15)/4 = 251 px per slot, capped at
     * the height; this width is saved in widthfor4 for the extra slots.
     */
    private void createLayout(int picCounts,int wh100, int high, int start_left) {
        // The inflated root must be a LinearLayout, both for this cast and for the cast in
        // computeLayout's extra-slot branch.
        rootv = (LinearLayout) LayoutInflater.from(getCtx()).inflate(R.layout.ar_target_pic_four, null);
        mHorizontalV.addView(rootv);
        int eachGap = gapfor4;
        int itemwidth = wh100-start_left*2;
        itemwidth = itemwidth - eachGap*3;
        int eachwidth = itemwidth/4;

        eachwidth = Math.min(eachwidth,high);
        widthfor4 = eachwidth;
        imgone = (ImageView)rootv.findViewById(R.id.target_img_one);
        imgtwo = (ImageView)rootv.findViewById(R.id.target_img_two);
        imgthree = (ImageView)rootv.findViewById(R.id.target_img_three);
        imgfour = (ImageView)rootv.findViewById(R.id.target_img_four);
        // The left padding matches the start_left that was subtracted when computing each slot's
        // width.
        rootv.setPadding(start_left,0,0,0);
        ViewGroup.LayoutParams params_one = imgone.getLayoutParams();
        params_one.width = eachwidth;

        LinearLayout.LayoutParams params_two = (LinearLayout.LayoutParams)imgtwo.getLayoutParams();
        params_two.leftMargin = eachGap;
        params_two.width = eachwidth;

        LinearLayout.LayoutParams params_three = (LinearLayout.LayoutParams)imgthree.getLayoutParams();
        params_three.leftMargin = eachGap;
        params_three.width = eachwidth;

        LinearLayout.LayoutParams params_four = (LinearLayout.LayoutParams)imgfour.getLayoutParams();
        params_four.leftMargin = eachGap;
        params_four.width = eachwidth;
    }

    /**
     * Recycled bitmaps can no longer be drawn, so this belongs after the row is no longer shown;
     * an exception stops the loop, but the list is still cleared.
     */
    public void free() {
        try {
            for (Bitmap bp : piclist) {
                bp.recycle();
            }
        }catch (Exception e){
            AppLog.debug(TAG,"err:" +e);
            e.printStackTrace();
        }
        piclist.clear();
    }
}
