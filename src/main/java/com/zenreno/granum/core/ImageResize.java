/*
 * Decodes an image stream and scales it to fit inside a target box while keeping its aspect ratio.
 * It re-encodes the result in the `ext` format and returns it as an in-memory stream. The box
 * comes from a "WxH" type or "SMALL" (100 by 100). It returns null when the image cannot be
 * decoded or an IOException occurs.
 */
package com.zenreno.granum.core;

import com.zenreno.granum.core.exception.BadRequestException;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.tomcat.util.http.fileupload.ByteArrayOutputStream;
import org.springframework.stereotype.Service;

@Service
public class ImageResize {

	private static final Integer SMALL = 100;

	public InputStream createResizedCopy(InputStream inputStream, String type, boolean preserveAlpha, String ext) {
		try {
			Integer targetW = null;
			Integer targetH = null;
			Integer scaledWidth = null;
			Integer scaledHeight = null;

			// The input stream is closed here, so the caller cannot reuse it. `ImageIO.read`
			// returns null when no reader recognises the data.
			Image originalImage = ImageIO.read(inputStream);
			inputStream.close();
			if (originalImage == null) {
				return null;
			}

			Double originalWidth = new Double(originalImage.getWidth(null));
			Double originalHeight = new Double(originalImage.getHeight(null));

			Double scale = null;

			if(type.contains("x") || type.contains("X")){
				// "200x150" gives 200 and 150. "200x" leaves no second part and throws
				// `ArrayIndexOutOfBoundsException`, and non-digits throw `NumberFormatException`.
				// Neither is caught here.
				String[] parts = type.split("x|X");
				targetW = Integer.parseInt(parts[0]);
				targetH = Integer.parseInt(parts[1]);
			}else if(type.equalsIgnoreCase("SMALL")){
				targetW = SMALL;
				targetH = SMALL;
			}else{
				throw new BadRequestException("Niepoprawny parametr imageResize");
			}

			// The larger ratio sets the scale, so both sides fit. For example, 800x400 into
			// 200x150: 4 > 2.67, so the scale is 4 and the result is 200x100. Smaller images are
			// enlarged, e.g. 50x50 becomes 100x100.
			if(originalWidth/(double)targetW > originalHeight/(double)targetH){
				scale = originalWidth/(double)targetW;
			}else{
				scale = originalHeight/(double)targetH;
			}
			// The casts truncate. An extreme aspect ratio can give a side of 0, which the
			// `BufferedImage` constructor rejects with `IllegalArgumentException`.
			scaledWidth = (int)(originalWidth/scale);
			scaledHeight = (int)(originalHeight/scale);

			// With preserveAlpha the copy is drawn with the Src composite and, for png, is ARGB
			// (the jpg and bmp writers take no alpha); otherwise it is RGB.
			int imageType = preserveAlpha && ext.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
			BufferedImage scaledBI = new BufferedImage(scaledWidth, scaledHeight, imageType);
			Graphics2D g = scaledBI.createGraphics();
			if (preserveAlpha) {
				g.setComposite(AlphaComposite.Src);
			}
			g.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null);
			g.dispose();

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// If no writer exists for `ext`, `write` returns false and the returned stream is
			// empty.
			ImageIO.write(scaledBI, ext, output);
			output.close();

			inputStream = new ByteArrayInputStream(output.toByteArray());
			return inputStream;
		}catch(IOException e){
			e.printStackTrace();
		}
		return null;
	}
}
