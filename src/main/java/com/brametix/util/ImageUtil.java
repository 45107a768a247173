/*
 * Downloads image bytes through NetworkUtil's shared connection setup and shrinks them into
 * width-capped thumbnails for covers and actor photos. getThumbImage and getActorThumbImage only
 * choose a target width and pass it on to getThumb. getThumb then downloads with getImage, decodes
 * with ImageIO, redraws onto a smaller canvas and re-encodes the result.
 */
package com.brametix.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Downloads images and makes thumbnails; each call gives null when the download or decoding fails.
 */
public class ImageUtil {
	/**
	 * Target widths in pixels. A source narrower than these keeps its own size, because getThumb
	 * takes the smaller of the two.
	 */
	private static final int COVER_WIDTH = 300;
	private static final int ACTOR_WIDTH = 150;

	public static byte[] getImage(String url) {
		// open supplies the user agent and timeouts. try-with-resources closes the stream on
		// success and on failure.
		try (InputStream in = NetworkUtil.open(url).getInputStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			System.err.println("image download failed : " + url + " - " + e);
			return null;
		}
	}

	public static byte[] getThumbImage(String url) {
		return getThumb(url, COVER_WIDTH);
	}

	public static byte[] getActorThumbImage(String url) {
		return getThumb(url, ACTOR_WIDTH);
	}

	/**
	 * Scales down to the width with the aspect kept (never up); PNG when the image has alpha,
	 * else JPEG.
	 */
	private static byte[] getThumb(String url, int width) {
		byte[] data = getImage(url);
		if (data == null) return null;
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			// ImageIO.read gives null when no installed reader can decode the bytes, so such input
			// ends as null rather than an exception.
			if (src == null) return null;
			boolean alpha = src.getColorModel().hasAlpha();
			int w = Math.min(width, src.getWidth());
			// Height scales by the same ratio using integer division. For example, a 1200x1800
			// source at width 300 gives 1800*300/1200 = 450. Math.max keeps a very wide, flat
			// image from reaching height 0, which BufferedImage rejects.
			int h = Math.max(1, src.getHeight() * w / src.getWidth());
			BufferedImage dst = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG carries no alpha channel, so images with alpha are written as PNG to keep their
			// transparency.
			ImageIO.write(dst, alpha ? "png" : "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
