package com.renrafen.keyboardlib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur through the platform's RenderScript intrinsic.
 */
public class BlurBitmapUtil {

    /**
     * @param blurRadius in pixels, more than 0 and at most 25
     * @return a new bitmap; the given one is left as it is
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {
        // The blur element is U8_4, 4 bytes per pixel, so the input is first copied to ARGB_8888.
        // This also leaves the caller's bitmap untouched.
        Bitmap input = image.copy(Bitmap.Config.ARGB_8888, false);
        // The output must be mutable because the blurred pixels are copied back into it.
        Bitmap output = input.copy(Bitmap.Config.ARGB_8888, true);

        RenderScript rs = RenderScript.create(context);
        try {
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation inAllocation = Allocation.createFromBitmap(rs, input);
            Allocation outAllocation = Allocation.createFromBitmap(rs, output);
            // A radius outside (0, 25] makes setRadius throw.
            blurScript.setRadius(blurRadius);
            blurScript.setInput(inAllocation);
            blurScript.forEach(outAllocation);
            outAllocation.copyTo(output);
            inAllocation.destroy();
            outAllocation.destroy();
            blurScript.destroy();
        } finally {
            // The RenderScript context is destroyed in finally, so it is released even when a
            // script or allocation step throws.
            rs.destroy();
        }
        return output;
    }
}
