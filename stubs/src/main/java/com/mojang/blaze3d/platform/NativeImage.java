// Stand-in for Minecraft's image in memory, pixels as ARGB; javax.imageio decodes the PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

public class NativeImage extends BufferedImage implements AutoCloseable {
    public enum Format { RGBA }

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        super(width, height, TYPE_INT_ARGB);
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("not an image");
        NativeImage image = new NativeImage(Format.RGBA, read.getWidth(), read.getHeight(), false);
        image.getGraphics().drawImage(read, 0, 0, null);
        return image;
    }

    public Format format() {
        return Format.RGBA;
    }

    public int getPixel(int x, int y) {
        return getRGB(x, y);
    }

    public void setPixel(int x, int y, int argb) {
        setRGB(x, y, argb);
    }

    /**
     * This close frees nothing, unlike Minecraft's, which releases the image's native memory.
     */
    public void close() {
    }
}
