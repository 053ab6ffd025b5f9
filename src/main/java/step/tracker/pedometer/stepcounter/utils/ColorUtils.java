/*
 * Mixes two ARGB colors linearly by a ratio, either through hex strings with every channel
 * including alpha, or directly on the red, green and blue channels with rounding and full opacity.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.graphics.Color;

public class ColorUtils {

    public static int blendColors(int color1, int color2, float ratio) {
        // Padded to 8 digits, so every alpha gives the "#AARRGGBB" form the parsing below expects.
        String color1Hex = "#" + String.format("%08x", color1);
        String color2Hex = "#" + String.format("%08x", color2);
        String blendedHex = blendHexColors(color1Hex, color2Hex, ratio);
        return Color.parseColor(blendedHex);
    }

    /**
     * Expects "#AARRGGBB"; each channel is truncated toward zero, so blending 0xFF000000 with
     * 0xFFFFFFFF at 0.5 gives red 0 + 255 * 0.5 = 127.5, cut to 127, "7f", and "#ff7f7f7f".
     */
    public static String blendHexColors(String hexColor1, String hexColor2, float ratio) {
        // Parse the hex colors into alpha, red, green, and blue components
        int a1 = Integer.parseInt(hexColor1.substring(1, 3), 16);
        int r1 = Integer.parseInt(hexColor1.substring(3, 5), 16);
        int g1 = Integer.parseInt(hexColor1.substring(5, 7), 16);
        int b1 = Integer.parseInt(hexColor1.substring(7), 16);
        int a2 = Integer.parseInt(hexColor2.substring(1, 3), 16);
        int r2 = Integer.parseInt(hexColor2.substring(3, 5), 16);
        int g2 = Integer.parseInt(hexColor2.substring(5, 7), 16);
        int b2 = Integer.parseInt(hexColor2.substring(7), 16);

        // Blend the colors together
        int blendedA = (int) (a1 + ((a2 - a1) * ratio));
        int blendedR = (int) (r1 + ((r2 - r1) * ratio));
        int blendedG = (int) (g1 + ((g2 - g1) * ratio));
        int blendedB = (int) (b1 + ((b2 - b1) * ratio));

        // Convert the blended colors to hex strings
        String blendedAHex = toHexComponent(blendedA);
        String blendedRHex = toHexComponent(blendedR);
        String blendedGHex = toHexComponent(blendedG);
        String blendedBHex = toHexComponent(blendedB);

        // Concatenate the hex strings to form the blended hex color
        return "#" + blendedAHex + blendedRHex + blendedGHex + blendedBHex;
    }

    /**
     * Pads to two digits so each channel keeps its slot in the string, e.g. 10 becomes "0a".
     */
    public static String toHexComponent(int component) {
        String hex = Integer.toHexString(component);
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Alpha of both inputs is ignored and the result is always fully opaque.
     */
    public static int interpolateColor(int color1, int color2, float fraction) {
        int alpha = 255; // 不透明度
        // Adding 0.5 before the int cast rounds instead of truncating: red 0 to 255 at fraction
        // 0.5 gives 127.5 + 0.5 = 128.
        int red = (int) (Color.red(color1) + ((Color.red(color2) - Color.red(color1)) * fraction + 0.5));
        int green = (int) (Color.green(color1) + ((Color.green(color2) - Color.green(color1)) * fraction + 0.5));
        int blue = (int) (Color.blue(color1) + ((Color.blue(color2) - Color.blue(color1)) * fraction + 0.5));
        return Color.argb(alpha, red, green, blue);
    }
}
