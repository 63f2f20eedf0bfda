// Replacement server for tests and tries (not part of the app): stand-in for the cloud face service
// (detect + search) that ReplacementServer serves under facepp/v3/. Every uploaded image gets a face
// token; search compares the image to the enrolment picture of each employee in the face set by a
// plain image similarity (content box -> 16x16 grayscale -> mean absolute difference), and answers
// in the service's snake_case JSON (faces, results, thresholds, request_id, time_used).
package facepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Each uploaded image is decoded and cut to a content box found against an even border. The box is
 * reduced to a 16x16 grayscale signature, and the enrolled employees are ranked by how far their
 * signatures differ from it. Unlike the cloud face service, it never reads api_key or api_secret,
 * so no request is refused for bad credentials. Detect here reports at most one face per image,
 * where the real detect can report several.
 */
public final class FaceService {

    /** An image the app uploaded, with the face token it was given. */
    public static final class FaceUpload {
        public final String faceToken;
        public final String endpoint;
        public final byte[] image;
        /** Content box left, top, width, height; null when no face was found. */
        public final int[] faceRectangle;
        final double[] signature;

        FaceUpload(String faceToken, String endpoint, byte[] image, int[] faceRectangle, double[] signature) {
            this.faceToken = faceToken;
            this.endpoint = endpoint;
            this.image = image;
            this.faceRectangle = faceRectangle;
            this.signature = signature;
        }
    }

    private static final int SIDE = 16;
    /** A content box needs this many pixels per side to count as a face. */
    private static final int MIN_FACE = 8;

    private final CompanyData company;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, FaceUpload> uploads = new ConcurrentHashMap<>();
    private final List<FaceUpload> uploadOrder = new ArrayList<>();
    private final List<CompanyData.Employee> enrolled = new ArrayList<>();
    private final List<double[]> enrolledSignatures = new ArrayList<>();
    private final List<String> enrolledTokens = new ArrayList<>();

    FaceService(CompanyData company, Path dataDir) throws IOException {
        this.company = company;
        for (CompanyData.Employee e : company.employees) {
            if (e.picture == null) {
                continue;
            }
            BufferedImage image = ImageIO.read(dataDir.resolve(e.picture).toFile());
            if (image == null) {
                throw new IOException("not an image: " + e.picture);
            }
            double[] luma = luma(image);
            int[] box = contentBox(luma, image.getWidth(), image.getHeight());
            enrolled.add(e);
            enrolledSignatures.add(signature(luma, image.getWidth(), box));
            enrolledTokens.add(hex(16));
        }
    }

    List<FaceUpload> uploads() {
        synchronized (uploadOrder) {
            return new ArrayList<>(uploadOrder);
        }
    }

    /** detect: parts api_key, api_secret, return_landmark, return_attributes and the image file. */
    Answer detect(Map<String, Multipart.Part> parts) {
        long started = System.currentTimeMillis();
        Multipart.Part file = imagePart(parts);
        if (file == null) {
            return error(400, "MISSING_ARGUMENTS: image_url, image_file, image_base64", started);
        }
        FaceUpload upload = register(file.bytes, "detect");
        if (upload == null) {
            return error(400, "IMAGE_ERROR_UNSUPPORTED_FORMAT: image_file", started);
        }
        JsonArray faces = new JsonArray();
        if (upload.faceRectangle != null) {
            JsonObject face = new JsonObject();
            face.addProperty("face_token", upload.faceToken);
            face.add("face_rectangle", rectangle(upload.faceRectangle));
            String landmark = text(parts, "return_landmark");
            if ("1".equals(landmark) || "2".equals(landmark)) {
                face.add("landmark", landmark(upload.faceRectangle));
            }
            String attributes = text(parts, "return_attributes");
            if (attributes != null && !attributes.isEmpty() && !"none".equals(attributes)) {
                face.add("attributes", attributes(upload.faceRectangle, attributes));
            }
            faces.add(face);
        }
        JsonObject body = base(started);
        body.add("faces", faces);
        body.addProperty("image_id", hex(16));
        body.addProperty("face_num", faces.size());
        return new Answer(200, body);
    }

    /** search: parts faceset_token, return_result_count, face_token and/or the image file. */
    Answer search(Map<String, Multipart.Part> parts) {
        long started = System.currentTimeMillis();
        String faceSetToken = text(parts, "faceset_token");
        if (faceSetToken == null || faceSetToken.isEmpty()) {
            return error(400, "MISSING_ARGUMENTS: faceset_token", started);
        }
        if (!faceSetToken.equals(company.faceSetToken)) {
            return error(400, "INVALID_FACESET_TOKEN", started);
        }
        FaceUpload query = null;
        String faceToken = text(parts, "face_token");
        if (faceToken != null) {
            query = uploads.get(faceToken);
        }
        if (query == null) {
            Multipart.Part file = imagePart(parts);
            if (file == null) {
                return error(400, faceToken == null ? "MISSING_ARGUMENTS: face_token, image_url, image_file, image_base64" : "INVALID_FACE_TOKEN", started);
            }
            query = register(file.bytes, "search");
            if (query == null) {
                return error(400, "IMAGE_ERROR_UNSUPPORTED_FORMAT: image_file", started);
            }
        }
        int count = 1;
        String wanted = text(parts, "return_result_count");
        if (wanted != null && !wanted.isEmpty()) {
            try {
                count = Integer.parseInt(wanted.trim());
            } catch (NumberFormatException e) {
                return error(400, "BAD_ARGUMENTS: return_result_count", started);
            }
            if (count < 1 || count > 5) {
                return error(400, "BAD_ARGUMENTS: return_result_count", started);
            }
        }
        JsonArray faces = new JsonArray();
        JsonArray results = new JsonArray();
        if (query.faceRectangle != null) {
            JsonObject face = new JsonObject();
            face.addProperty("face_token", query.faceToken);
            face.add("face_rectangle", rectangle(query.faceRectangle));
            faces.add(face);
            Integer[] order = new Integer[enrolled.size()];
            double[] confidence = new double[enrolled.size()];
            for (int i = 0; i < order.length; i++) {
                order[i] = i;
                confidence[i] = confidence(query.signature, enrolledSignatures.get(i));
            }
            Arrays.sort(order, (a, b) -> Double.compare(confidence[b], confidence[a]));
            for (int i = 0; i < Math.min(count, order.length); i++) {
                CompanyData.Employee e = enrolled.get(order[i]);
                JsonObject result = new JsonObject();
                result.addProperty("confidence", confidence[order[i]]);
                result.addProperty("user_id", e.employeeId + "|" + e.employeeNo + "|" + e.name + "|" + e.englishName);
                result.addProperty("face_token", enrolledTokens.get(order[i]));
                results.add(result);
            }
        }
        // These values are fixed. The confidences they are compared with come from pixel
        // similarity rather than face recognition, so they do not carry the error rates that these
        // keys name in the real service.
        JsonObject thresholds = new JsonObject();
        thresholds.addProperty("1e-3", 62.327);
        thresholds.addProperty("1e-4", 69.101);
        thresholds.addProperty("1e-5", 73.975);
        JsonObject body = base(started);
        body.add("faces", faces);
        body.add("results", results);
        body.add("thresholds", thresholds);
        body.addProperty("image_id", hex(16));
        return new Answer(200, body);
    }

    /** Similarity 0..100 of two images given as bytes (best of as-is and mirrored); -1 if either is unreadable. */
    public static double similarity(byte[] a, byte[] b) {
        double[] sa = signatureOf(a);
        double[] sb = signatureOf(b);
        return sa == null || sb == null ? -1 : confidence(sa, sb);
    }

    private FaceUpload register(byte[] image, String endpoint) {
        BufferedImage decoded = decode(image);
        if (decoded == null) {
            return null;
        }
        double[] luma = luma(decoded);
        int[] box = contentBox(luma, decoded.getWidth(), decoded.getHeight());
        FaceUpload upload = new FaceUpload(hex(16), endpoint, image, box,
                box == null ? null : signature(luma, decoded.getWidth(), box));
        uploads.put(upload.faceToken, upload);
        synchronized (uploadOrder) {
            uploadOrder.add(upload);
        }
        return upload;
    }

    private static double[] signatureOf(byte[] image) {
        BufferedImage decoded = decode(image);
        if (decoded == null) {
            return null;
        }
        double[] luma = luma(decoded);
        int[] box = contentBox(luma, decoded.getWidth(), decoded.getHeight());
        return box == null ? null : signature(luma, decoded.getWidth(), box);
    }

    private static BufferedImage decode(byte[] image) {
        try {
            return ImageIO.read(new ByteArrayInputStream(image));
        } catch (IOException e) {
            return null;
        }
    }

    private static double[] luma(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        double[] luma = new double[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                luma[y * w + x] = 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
            }
        }
        return luma;
    }

    /**
     * The face's box {left, top, width, height}: when the image's border is one even colour (a
     * background), the box of the pixels that differ from it; otherwise the whole image. Null when
     * nothing differs from the background or the box is too small.
     */
    private static int[] contentBox(double[] luma, int w, int h) {
        List<Double> border = new ArrayList<>();
        for (int x = 0; x < w; x++) {
            border.add(luma[x]);
            border.add(luma[(h - 1) * w + x]);
        }
        for (int y = 0; y < h; y++) {
            border.add(luma[y * w]);
            border.add(luma[y * w + w - 1]);
        }
        border.sort(Double::compare);
        double background = border.get(border.size() / 2);
        int even = 0;
        for (double v : border) {
            if (Math.abs(v - background) <= 24) {
                even++;
            }
        }
        if (even < border.size() * 0.9) {
            return w >= MIN_FACE && h >= MIN_FACE ? new int[]{0, 0, w, h} : null;
        }
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(luma[y * w + x] - background) > 40) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right - left + 1 < MIN_FACE || bottom - top + 1 < MIN_FACE) {
            return null;
        }
        return new int[]{left, top, right - left + 1, bottom - top + 1};
    }

    /** Mean grayscale of each cell of a 16x16 grid laid over the box. */
    private static double[] signature(double[] luma, int w, int[] box) {
        double[] cells = new double[SIDE * SIDE];
        for (int cy = 0; cy < SIDE; cy++) {
            int y0 = box[1] + cy * box[3] / SIDE;
            int y1 = Math.max(y0 + 1, box[1] + (cy + 1) * box[3] / SIDE);
            for (int cx = 0; cx < SIDE; cx++) {
                int x0 = box[0] + cx * box[2] / SIDE;
                int x1 = Math.max(x0 + 1, box[0] + (cx + 1) * box[2] / SIDE);
                double sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += luma[y * w + x];
                    }
                }
                cells[cy * SIDE + cx] = sum / ((y1 - y0) * (x1 - x0));
            }
        }
        return cells;
    }

    /** 100 for equal signatures, falling by 100 per 64 grey levels of mean difference; best of as-is and mirrored. */
    private static double confidence(double[] a, double[] b) {
        double plain = 0;
        double mirrored = 0;
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                plain += Math.abs(a[y * SIDE + x] - b[y * SIDE + x]);
                mirrored += Math.abs(a[y * SIDE + x] - b[y * SIDE + (SIDE - 1 - x)]);
            }
        }
        double difference = Math.min(plain, mirrored) / (SIDE * SIDE);
        double confidence = Math.max(0, 100 - difference * 100 / 64);
        return Math.round(confidence * 1000) / 1000.0;
    }

    private static JsonObject rectangle(int[] box) {
        JsonObject r = new JsonObject();
        r.addProperty("top", box[1]);
        r.addProperty("left", box[0]);
        r.addProperty("width", box[2]);
        r.addProperty("height", box[3]);
        return r;
    }

    private static JsonObject point(int x, int y) {
        JsonObject p = new JsonObject();
        p.addProperty("x", x);
        p.addProperty("y", y);
        return p;
    }

    /** Landmark points placed by the usual proportions of a face in its box. */
    private static JsonObject landmark(int[] box) {
        // Only these four points come back, whatever return_landmark asks for; the real service
        // returns a full landmark set measured on the face.
        JsonObject l = new JsonObject();
        l.add("contour_chin", point(box[0] + box[2] / 2, box[1] + box[3]));
        l.add("mouth_upper_lip_bottom", point(box[0] + box[2] / 2, box[1] + box[3] * 3 / 4));
        l.add("mouth_upper_lip_left_contour2", point(box[0] + box[2] * 3 / 8, box[1] + box[3] * 3 / 4));
        l.add("right_eye_pupil", point(box[0] + box[2] * 2 / 3, box[1] + box[3] * 3 / 8));
        return l;
    }

    /**
     * The requested attributes. Face quality follows the face's size (64 px or more per side is
     * best, under about 32 px falls below the threshold); the other values are those of an open-eyed,
     * closed-mouthed, frontal face.
     */
    private static JsonObject attributes(int[] box, String requested) {
        JsonObject a = new JsonObject();
        for (String name : requested.split(",")) {
            switch (name.trim()) {
                case "facequality": {
                    JsonObject q = new JsonObject();
                    double side = Math.min(box[2], box[3]);
                    q.addProperty("value", Math.round(Math.min(99.0, 40 + 60 * Math.min(1.0, side / 64.0)) * 1000) / 1000.0);
                    q.addProperty("threshold", 70.1);
                    a.add("facequality", q);
                    break;
                }
                case "mouthstatus": {
                    JsonObject m = new JsonObject();
                    m.addProperty("surgical_mask_or_respirator", 0.0);
                    m.addProperty("other_occlusion", 0.0);
                    m.addProperty("close", 95.0);
                    m.addProperty("open", 5.0);
                    a.add("mouthstatus", m);
                    break;
                }
                case "eyestatus": {
                    JsonObject e = new JsonObject();
                    e.add("left_eye_status", eye());
                    e.add("right_eye_status", eye());
                    a.add("eyestatus", e);
                    break;
                }
                // Age, gender, glass, headpose and smile are fixed answers whatever the image
                // shows, unlike the real service, which estimates them from the face.
                case "age": {
                    JsonObject v = new JsonObject();
                    v.addProperty("value", 30);
                    a.add("age", v);
                    break;
                }
                case "gender": {
                    JsonObject v = new JsonObject();
                    v.addProperty("value", "Male");
                    a.add("gender", v);
                    break;
                }
                case "glass": {
                    JsonObject v = new JsonObject();
                    v.addProperty("value", "None");
                    a.add("glass", v);
                    break;
                }
                case "headpose": {
                    JsonObject v = new JsonObject();
                    v.addProperty("pitch_angle", 0.0);
                    v.addProperty("roll_angle", 0.0);
                    v.addProperty("yaw_angle", 0.0);
                    a.add("headpose", v);
                    break;
                }
                case "smile": {
                    JsonObject v = new JsonObject();
                    v.addProperty("value", 0.0);
                    v.addProperty("threshold", 50.0);
                    a.add("smile", v);
                    break;
                }
                default:
                    break;
            }
        }
        return a;
    }

    private static JsonObject eye() {
        JsonObject e = new JsonObject();
        e.addProperty("occlusion", 0.0);
        e.addProperty("no_glass_eye_open", 95.0);
        e.addProperty("no_glass_eye_close", 5.0);
        e.addProperty("normal_glass_eye_open", 0.0);
        e.addProperty("normal_glass_eye_close", 0.0);
        e.addProperty("dark_glasses", 0.0);
        return e;
    }

    /**
     * Only uploaded files are taken: the named image_file first, else the first part that has a
     * file name. The image_url and image_base64 parameters that the real service accepts are never
     * read here, so a request carrying only those is answered as if no image had been given.
     */
    private static Multipart.Part imagePart(Map<String, Multipart.Part> parts) {
        Multipart.Part file = parts.get("image_file");
        if (file != null) {
            return file;
        }
        for (Multipart.Part p : parts.values()) {
            if (p.fileName != null) {
                return p;
            }
        }
        return null;
    }

    private static String text(Map<String, Multipart.Part> parts, String name) {
        Multipart.Part p = parts.get(name);
        return p == null ? null : p.text();
    }

    private JsonObject base(long started) {
        JsonObject body = new JsonObject();
        body.addProperty("request_id", System.currentTimeMillis() / 1000 + "," + hex(16));
        body.addProperty("time_used", (int) (System.currentTimeMillis() - started));
        return body;
    }

    private Answer error(int status, String message, long started) {
        JsonObject body = base(started);
        body.addProperty("error_message", message);
        return new Answer(status, body);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** An HTTP status with its JSON body. */
    static final class Answer {
        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }
}
