/*
 * Resamples a 672-pixel-wide ARGB bitmap along 896 radial spokes of 168 samples each. It applies a
 * tone curve and per-radius channel gains, then packs the result into four 4-bit planes per 16-bit
 * word and returns the words as big-endian bytes. The static initializer fills every lookup table
 * before encode can run, which class initialization guarantees. encode keeps its pixel data local
 * but writes the shared greenScale and blueScale fields for each sample, so after a call they hold
 * the values chosen for the last sample.
 */
package app.frame;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class BitmapConverter {

    /**
     * Sample coordinates. Entry spoke*168 + j holds the source pixel for radial sample j of that
     * spoke: j = 0 lies at radius 334 and j = 167 lies about two pixels from the centre.
     */
    public static final int[] sourceX = new int[150528];
    public static final int[] sourceY = new int[150528];

    /**
     * Tone curve. Inputs above 120 pass through unchanged. Lower inputs are pulled down by a fifth
     * of their distance below 120 and clamped at 0, so 60 maps to 48 and 0 maps to 0.
     */
    public static final int[] gammaTable = new int[256];

    /**
     * Per-radius channel multipliers, indexed by a sample's position along its spoke (i % 168 in
     * encode).
     */
    public static final float[] redGain = new float[168];
    public static final float[] greenGain = new float[168];
    public static final float[] blueGain = new float[168];

    /**
     * Each output word holds four 4-bit planes; planeMaskN[p] is bit value N placed in nibble p,
     * so planeMask8[2] is 0x0800.
     */
    public static final short[] planeMask8 = { 0x0008, 0x0080, 0x0800, (short) 0x8000 };
    public static final short[] planeMask4 = { 0x0004, 0x0040, 0x0400, (short) 0x4000 };
    public static final short[] planeMask2 = { 0x0002, 0x0020, 0x0200, (short) 0x2000 };
    public static final short[] planeMask1 = { 0x0001, 0x0010, 0x0100, (short) 0x1000 };

    /**
     * Reassigned for every sample inside encode, so the initial value is replaced before it is
     * used.
     */
    public static double greenScale = 0.78;
    public static double blueScale = 0.78;

    /**
     * Source offsets use a fixed row stride of 672 whatever getWidth() returns, and sample
     * coordinates reach about 670 on both axes. A smaller bitmap therefore reads the wrong pixels
     * or throws. Returns 451,584 bytes.
     */
    public static byte[] encode(Bitmap sourceBitmap) {
        // create a normal java array of ARGB values
        int[] sourceIntArray = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
        sourceBitmap.getPixels(sourceIntArray, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(),
                sourceBitmap.getHeight());

        // convert int array of ARGB values to byte array of ARGB values
        // (assuming big endian)
        ByteBuffer byteBuffer = ByteBuffer.allocate(sourceIntArray.length * 4);
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.put(sourceIntArray);
        byte[] sourceData = byteBuffer.array();

        byte[] renderData = new byte[448 * 3 * 336];

        for (int i = 0; i < 448 * 336; i++) {
            // Offsets +1, +2 and +3 pick red, green and blue because each ARGB int was written
            // big-endian as alpha, red, green, blue.
            int red = (sourceData[(sourceY[i] * 672 + sourceX[i]) * 4 + 1] & 0xFF);
            int green = (sourceData[(sourceY[i] * 672 + sourceX[i]) * 4 + 2] & 0xFF);
            int blue = (sourceData[(sourceY[i] * 672 + sourceX[i]) * 4 + 3] & 0xFF);

            red = gammaTable[red];
            green = gammaTable[green];
            blue = gammaTable[blue];

            // Samples near grey keep more green and blue. For red 200, green 195, blue 150: red
            // leads green by 5 and blue by 50, so greenScale is 0.68. blueScale drops to 0.58
            // because red leads blue by more than 10.
            if (red - green <= 10 && red - blue <= 100) {
                greenScale = 0.68;
            } else {
                greenScale = 0.48;
            }

            if (red - blue <= 10 && red - green <= 100) {
                blueScale = 0.78;
            } else {
                blueScale = 0.58;
            }

            // Samples are laid out spoke by spoke, so i % 168 is the radial position. Any product
            // above 255 keeps only its low 8 bits when stored below.
            red = (int) (red * redGain[i % 168]);
            green = (int) (green * greenGain[i % 168] * greenScale);
            blue = (int) (blue * blueGain[i % 168] * blueScale);

            // Stored as green, red, blue, three bytes per sample, so each spoke occupies 504
            // consecutive bytes.
            renderData[i * 3] = (byte)(green & 0xFF);
            renderData[i * 3 + 1] = (byte)(red & 0xFF);
            renderData[i * 3 + 2] = (byte)(blue & 0xFF);
        }

        short[] colorFrame = new short[448 * 4 * 126];

        for (int i = 0; i < 448 * 4 * 126; i++) {
            colorFrame[i] = 0;
        }

        int coordinate = 0;
        int plane = 0;
        int row = coordinate * 448 / 180;

        // index restarts at 0 each pass, and 224 rows × 8 bits × 126 columns fill all 225,792
        // words, so each pass ORs one plane into the whole array. plane runs 0, 3, 2, 1, and row
        // continues from the previous pass, so the four passes together cover all 896 spokes once.
        for (int frame = 0; frame < 4; frame++) {
            int index = 0;

            for (int y = 0; y < 224; y++) {
                byte bit = (byte) 0b10000000;

                for (int j = 0; j < 8; j++) {
                    for (int x = 0; x < 126; x++) {
                        // A spoke's 504 bytes split into four 126-byte quarters. The innermost
                        // quarter, at offset 378, sets bit value 1 of the nibble, and the
                        // outermost, at offset 0, sets bit value 8.
                        if ((renderData[row * 504 + x + 378] & bit) == bit) {
                            colorFrame[index] |= planeMask1[plane];
                        }

                        if ((renderData[row * 504 + x + 252] & bit) == bit) {
                            colorFrame[index] |= planeMask2[plane];
                        }

                        if ((renderData[row * 504 + x + 126] & bit) == bit) {
                            colorFrame[index] |= planeMask4[plane];
                        }

                        if ((renderData[row * 504 + x] & bit) == bit) {
                            colorFrame[index] |= planeMask8[plane];
                        }

                        index++;
                    }

                    bit >>= 1;
                    // Shifting a byte sign-extends it, so 0x80 becomes 0xC0. The mask clears the
                    // copied top bit, leaving a single bit: 0x40, 0x20 and so on down to 0x01.
                    bit &= 0b01111111;
                }

                // Spokes are read in descending order, wrapping from 0 to 895, so the first pass
                // reads spokes 0, 895, 894 and so on down to 673.
                row--;
                if (row < 0) {
                    row = 895;
                }
            }

            plane--;
            if (plane < 0) {
                plane = 3;
            }
        }

        byte[] byteFrame = new byte[448 * 4 * 126 * 2];

        // Each word is split high byte first, so 0x1234 becomes 0x12 followed by 0x34.
        for (int i = 0, j = 0; i < colorFrame.length; i++, j += 2) {
            byteFrame[j] = (byte) (colorFrame[i] >> 8);
            byteFrame[j + 1] = (byte) (colorFrame[i] & 0xFF);
        }

        return byteFrame;
    }

    static {
        double innerRadius = 0;
        double outerRadius = 334;
        double angle = 128;

        // polar sampling grid: 896 angular steps, 168 radial samples each, centred at (336, 336)
        for (int i = 0; i < 448 * 2; i++) {
            // radius steps down by span/168 from 334, so each spoke's outermost sample lies 334
            // pixels out and its innermost about 2 pixels out.
            double span = outerRadius - innerRadius;
            double radius = span;

            for (int j = 0; j < 168; j++) {
                double distance = innerRadius + radius;
                // Angles are held in degrees and converted here. Starting at 128° and stepping
                // down by 360/896 each spoke, the 896 spokes cover one full turn.
                double arc = Math.PI * angle / 180.0;
                double x = Math.cos(arc) * distance;
                double y = Math.sin(arc) * distance;
                int index = i * 168 + j;
                // Adding 0.5 before truncating rounds to the nearest pixel, since coordinates here
                // never go below 2.
                sourceX[index] = (int) (336 + x + 0.5);
                sourceY[index] = (int) (336 + y + 0.5);
                radius -= span / 168.0;
            }

            angle -= 0.4017857142857143;
        }

        for (int i = 0; i < 256; i++) {
            int value = i;

            if (i > 120) {
                value = i;
            } else {
                value = (int) (i + (i - 120) * 0.2F);
            }

            if (value < 0) {
                value = 0;
            }

            gammaTable[i] = value;
        }

        for (int i = 0; i < 168; i++) {
            redGain[i] = 1.0f;
            greenGain[i] = 1.0f;
            blueGain[i] = 1.0f;
        }

        double gGain = 0.025;
        double rbGain = 0.03;

        // Samples 152 to 167 get a boost that shrinks by 0.002 per sample, starting at +0.03 for
        // red and blue and +0.025 for green.
        for (int i = 152; i < 168; i++) {
            blueGain[i] += rbGain;
            greenGain[i] += gGain;
            redGain[i] += rbGain;

            rbGain -= 0.002;
            gGain -= 0.002;
        }

        blueGain[162] += 0.15;

        for (int i = 163; i < 168; i++) {
            redGain[i] += 0.185;
            greenGain[i] += 0.095;
            blueGain[i] += 0.085;
        }

        // The three innermost samples are then damped by 0.1, 0.15 and 0.2, on top of the lift
        // already given to samples 163 to 167.
        blueGain[167] -= 0.2;
        greenGain[167] -= 0.2;
        redGain[167] -= 0.2;

        blueGain[166] -= 0.15;
        greenGain[166] -= 0.15;
        redGain[166] -= 0.15;

        blueGain[165] -= 0.1;
        greenGain[165] -= 0.1;
        redGain[165] -= 0.1;

        double taper = 0.0;

        // From sample 25 inward, every channel loses a linearly growing amount, 0.0058 more per
        // sample, reaching about 0.82 at sample 167. redGain[167] therefore ends near 0.16.
        for (int i = 25; i < 168; i++) {
            blueGain[i] -= taper;
            greenGain[i] -= taper;
            redGain[i] -= taper;
            taper += 0.0058;
        }
    }
}
