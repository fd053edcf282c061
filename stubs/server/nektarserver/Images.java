// Replacement of the web API for local runs: uploaded images, kept in the state and served back by id.
package nektarserver;

import static nektarserver.Store.str;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Images are records {ImageID, ImageType, _data (base64)} in the "Images" list; ids are unique across types. */
final class Images {
    private Images() {
    }

    static byte[] decode(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        String data = base64.contains(",") && base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        try {
            byte[] b = Base64.getMimeDecoder().decode(data);
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String store(Store s, String type, String base64) {
        String id = String.valueOf(s.nextId("Images", "ImageID"));
        JsonObject o = new JsonObject();
        o.addProperty("ImageID", id);
        o.addProperty("ImageType", type);
        o.addProperty("UploadedDate", Store.now());
        o.addProperty("_data", Base64.getEncoder().encodeToString(decode(base64)));
        s.add("Images", o);
        return id;
    }

    /** The link the app loads an image from: get_image_get_beta inside api_placeholder_beta, with the caller's token. */
    static String url(Resources res, String type, String id, String token) {
        return String.format(res.get("api_placeholder_beta"), String.format(res.get("get_image_get_beta"), type, id, token, "0", "0", "false", "false"));
    }

    static byte[] get(Store s, String type, String id) {
        JsonObject o = s.find("Images", "ImageID", id);
        return o == null ? null : decode(str(o, "_data"));
    }

    static boolean delete(Store s, String type, String id) {
        JsonObject o = s.find("Images", "ImageID", id);
        return o != null && s.remove("Images", o);
    }

    static String copy(Store s, String type, String id) {
        JsonObject o = s.find("Images", "ImageID", id);
        return o == null ? "" : store(s, str(o, "ImageType"), str(o, "_data"));
    }

    /** Turns the stored image a quarter turn clockwise. */
    static boolean rotate(Store s, String type, String id) throws IOException {
        JsonObject o = s.find("Images", "ImageID", id);
        byte[] b = o == null ? null : decode(str(o, "_data"));
        if (b == null) return false;
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(b));
        if (in == null) return false;
        BufferedImage out = new BufferedImage(in.getHeight(), in.getWidth(), in.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.translate(in.getHeight(), 0);
        g.rotate(Math.PI / 2);
        g.drawImage(in, 0, 0, null);
        g.dispose();
        o.addProperty("_data", Base64.getEncoder().encodeToString(encode(out, isPng(b) ? "png" : "jpg")));
        return true;
    }

    /** Scales the image down to fit width x height (either may be empty), keeping its shape. */
    static byte[] fit(byte[] b, String width, String height) throws IOException {
        int w = parse(width), h = parse(height);
        if (w <= 0 && h <= 0) return b;
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(b));
        if (in == null) return b;
        double scale = Math.min(w > 0 ? (double) w / in.getWidth() : 1, h > 0 ? (double) h / in.getHeight() : 1);
        if (scale >= 1) return b;
        int nw = Math.max(1, (int) Math.round(in.getWidth() * scale)), nh = Math.max(1, (int) Math.round(in.getHeight() * scale));
        BufferedImage out = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(in, 0, 0, nw, nh, null);
        g.dispose();
        return encode(out, "png");
    }

    /** A plain square in the asset type's colour (the asset-type icon). */
    static byte[] solid(String hex, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color(hex));
        g.fillRect(0, 0, size, size);
        g.dispose();
        return encode(img, "png");
    }

    /** A plain circle in the asset type's colour (the map marker icon). */
    static String circleSvg(String hex) {
        Color c = color(hex);
        return String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\">"
                + "<circle cx=\"24\" cy=\"24\" r=\"20\" fill=\"#%02x%02x%02x\" stroke=\"#ffffff\" stroke-width=\"4\"/></svg>", c.getRed(), c.getGreen(), c.getBlue());
    }

    static Reply reply(byte[] b) {
        return Reply.bytes(isPng(b) ? "image/png" : b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream", b);
    }

    private static Color color(String hex) {
        try {
            return new Color(Integer.parseInt(hex.replace("#", ""), 16));
        } catch (NumberFormatException e) {
            return Color.GRAY;
        }
    }

    private static boolean isPng(byte[] b) {
        return b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        if ("jpg".equals(format) && img.getColorModel().hasAlpha()) format = "png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
