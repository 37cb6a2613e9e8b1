/*
 * Checks how product attachments stored as PostgreSQL large objects are served. Tests cover the
 * main photo of a product type, one attachment by id, resizing through IMAGERESIZE with aspect
 * ratio and PNG transparency kept, and 404 for missing rows. They also check that a missing large
 * object leaves no idle transaction open. Rows are inserted through attachment with lo_from_bytea,
 * and responses are read as raw bytes through file.
 */
package com.zenreno.granum.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenreno.granum.SaveTestSupport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.ResponseExtractor;

/**
 * Product attachments: files kept as large objects, images optionally resized.
 */
@SuppressWarnings("rawtypes")
public class ProductTypeAttachmentApiTest extends SaveTestSupport {

	private int attachment(int productTypeID, String name, byte[] content, int mainPhoto) {
		// lo_from_bytea(0, ...) creates a large object from the bytes with a server-chosen oid and
		// stores that oid in attachment. main_photo -1 marks the photo that the main-attachment
		// endpoint serves; 0 marks an ordinary file.
		return jdbcTemplate.queryForObject("INSERT INTO product_type_attachment (product_type_id, name, attachment, main_photo) "
				+ "VALUES (?, ?, lo_from_bytea(0, ?), ?) RETURNING id", Integer.class, productTypeID, name, content, mainPhoto);
	}

	/** Reads the raw body: the program sends images as "Content-Type: image", which Spring can't parse. */
	private ResponseEntity<byte[]> file(String path) {
		// The extractor builds the ResponseEntity itself from body, headers and status, so the
		// bare 'image' content type never goes through a message converter.
		return admin.execute(url(path), HttpMethod.GET, null, new ResponseExtractor<ResponseEntity<byte[]>>() {
			@Override
			public ResponseEntity<byte[]> extractData(ClientHttpResponse response) throws IOException {
				return new ResponseEntity<byte[]>(StreamUtils.copyToByteArray(response.getBody()), response.getHeaders(), response.getStatusCode());
			}
		});
	}

	@Test
	public void mainImageAndResizedAttachmentAreServed() throws Exception {
		int store = store("Sklep F");
		int chair = productType("Krzesło", 0, 1);
		stock(chair, store, "1", "1");
		// Varied pixels make the 300×200 PNG large enough that a resized copy is clearly smaller.
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, (x * 31) ^ (y * 17 << 8));
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		int photo = attachment(chair, "krzeslo.png", png.toByteArray(), -1);
		// A text file next to the photo; the main-attachment endpoint must still pick the photo.
		attachment(chair, "opis.txt", "Krzesło biurowe".getBytes("UTF-8"), 0);

		ResponseEntity<byte[]> main = file("/api/producttype/" + chair + "/attachment");
		assertEquals(HttpStatus.OK, main.getStatusCode());
		assertEquals("image", main.getHeaders().getFirst("Content-Type"));
		// The main attachment is served byte for byte, without resizing.
		assertArrayEquals(png.toByteArray(), main.getBody());

		// 60x60 acts as a bound: 300×200 scaled by 60/300 = 0.2 gives 60×40, keeping the 3:2
		// ratio.
		ResponseEntity<byte[]> small = file("/api/producttype/" + chair + "/attachment/" + photo + "?IMAGERESIZE=60x60");
		assertEquals(HttpStatus.OK, small.getStatusCode());
		assertTrue(small.getBody().length < png.size());
		BufferedImage resized = ImageIO.read(new ByteArrayInputStream(small.getBody()));
		assertEquals(60, resized.getWidth());
		assertEquals(40, resized.getHeight());
	}

	@Test
	public void resizedPngKeepsItsTransparency() throws Exception {
		int store = store("Sklep I");
		int vase = productType("Wazon", 0, 1);
		stock(vase, store, "1", "1");
		// The left half stays fully transparent (ARGB 0) and the right half becomes opaque red.
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		for (int x = 100; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				image.setRGB(x, y, 0xFFFF0000);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		int photo = attachment(vase, "wazon.png", png.toByteArray(), -1);

		// 200×100 fitted into 50x50 scales by 0.25 to 50×25.
		BufferedImage resized = ImageIO.read(new ByteArrayInputStream(file("/api/producttype/" + vase + "/attachment/" + photo + "?IMAGERESIZE=50x50").getBody()));
		assertEquals(50, resized.getWidth());
		// Pixel (5,5) comes from the transparent half and must keep alpha 0. Pixel (45,5) must
		// stay opaque red, so the alpha channel survived the resize.
		assertEquals(0, resized.getRGB(5, 5) >>> 24);
		assertEquals(0xFFFF0000, resized.getRGB(45, 5));
	}

	@Test
	public void unknownAttachmentIsNotFound() {
		int store = store("Sklep G");
		int table = productType("Stół", 0, 1);
		stock(table, store, "1", "1");

		// A product type with no attachment has no main photo, so the answer is 404.
		ResponseEntity<Map> none = admin.getForEntity(url("/api/producttype/" + table + "/attachment"), Map.class);
		assertEquals(HttpStatus.NOT_FOUND, none.getStatusCode());

		int text = attachment(table, "wymiary.txt", "120x80".getBytes(), 0);
		// An id 1000 above the only attachment stands for a row that does not exist, and the 404
		// body names that id.
		ResponseEntity<Map> missing = admin.getForEntity(url("/api/producttype/" + table + "/attachment/" + (text + 1000)), Map.class);
		assertEquals(HttpStatus.NOT_FOUND, missing.getStatusCode());
		assertTrue(missing.getBody().toString().contains("product_type_attachment.ID: " + (text + 1000)));
	}

	@Test
	public void attachmentWithoutItsFileLeavesNoConnectionOpen() {
		int store = store("Sklep H");
		int lamp = productType("Lampa", 0, 1);
		stock(lamp, store, "1", "1");
		int lost = attachment(lamp, "lampa.png", "PNG".getBytes(), -1);
		// lo_unlink removes the large object but leaves the row still pointing at it.
		jdbcTemplate.queryForObject("SELECT lo_unlink(attachment) FROM product_type_attachment WHERE id = ?", Integer.class, lost);
		// Counts this database's sessions left idle inside a transaction. A higher count after the
		// requests would mean a connection was left open.
		String open = "SELECT count(*) FROM pg_stat_activity WHERE datname = current_database() AND state LIKE 'idle in transaction%'";
		int before = jdbcTemplate.queryForObject(open, Integer.class);

		for (String path : new String[] { "/api/producttype/" + lamp + "/attachment", "/api/producttype/" + lamp + "/attachment/" + lost }) {
			// The response itself is not checked; only that the count returns to its earlier
			// value.
			file(path);
			assertEquals(path, before, (int) jdbcTemplate.queryForObject(open, Integer.class));
		}
	}
}
