// Stand-in in stubs/ for the classroom PC program, which is not part of this code and cannot be
// had. It speaks the classroom protocol on one TCP port of 127.0.0.1 and answers from a content
// folder: the handshake and heartbeats, 769 with 770, 871 with the folder's resources (872), and
// 873 or 784 by opening one (a PPT is a folder <name>.ppt or .pptx holding its page pictures), 865
// and 866 by showing the chosen or the next page of the open PPT (840), 801 and 809 with the group
// screens, one per picture in the folder's groups/ subfolder (584 and 608, then 609), 773 with a
// picture of what it shows (774), and 867 by taking a video (868), whose blocks (869) it writes to
// the folder's received/ subfolder before it answers 870. It prints every message it receives, and
// each line typed on its standard input ("<id> <field>...") sends what a teacher at the PC causes.
// Run: java stubs/classroom-pc/ClassroomPc.java <port> <content folder> <rtmp prefix>
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import javax.imageio.ImageIO;

public class ClassroomPc {
    private static final byte[] SHAKE = {(byte) 0xEE, (byte) 0x99, 0x11, 0x01};
    private static final byte[] HEARTBEAT = {(byte) 0xEE, (byte) 0x99, 0x11, 0x02};

    // Fields after the Int16 id: h Int16, i Int32, b Boolean, s String, f Float, B Bytes.
    private static final Map<Integer, String> RECEIVED = fields("769 i, 771 s, 772, 773 s, 775, 776, 784 si, 785 i,"
            + " 801, 802 i, 804, 805 s, 806, 807, 808, 809, 816, 817 s, 818 s, 821 Bs, 822 B, 915 B, 823 hff, 834 hff,"
            + " 835 bhff, 836 bhff, 837 hff, 824 i, 825 i, 832, 833, 864 ff, 865 h, 866, 880 h, 867 hsh, 869 hhB, 870 h,"
            + " 871, 873 si, 898 ff, 899 ff, 900 ff, 901 ff, 902 ff, 903, 904, 905 ffff, 912 ff, 913 ff, 916 ffff,"
            + " 917 ffff, 918 ff, 919 i");
    private static final Map<Integer, String> COMMANDS = fields("800, 786, 914, 840 h, 881 h, 882 hhh, 883 i, 884 i,"
            + " 885, 886, 887 hhh, 888 bhhh, 889 bhhh, 896 bhhh, 897 ff");
    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        String[] kinds = {"txt", "doc docx", "xls xlsx", "ppt pptx", "mp4 avi mov wmv mkv flv", "jpg jpeg png bmp gif"};
        for (int type = 1; type <= kinds.length; type++) {
            for (String extension : kinds[type - 1].split(" ")) {
                TYPES.put(extension, type);
            }
        }
    }

    private static File content;
    private static String rtmpPrefix;
    private static volatile OutputStream client;
    private static float[] pageSize;
    private static List<File> pages = new ArrayList<>();
    private static int page;
    // The picture the PC shows: the open PPT's page or an opened picture; null for the bare desktop.
    private static File shown;
    // The videos being received, by file index, and how many of their blocks are still to come.
    private static final Map<Integer, RandomAccessFile> videos = new HashMap<>();
    private static final Map<Integer, Integer> blocksLeft = new HashMap<>();

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java ClassroomPc.java <port> <content folder> <rtmp prefix>");
            System.exit(2);
        }
        content = new File(args[1]);
        rtmpPrefix = args[2];
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getByName("127.0.0.1"));
        System.out.println("listening on 127.0.0.1:" + server.getLocalPort() + ", content " + content.getAbsolutePath());
        Thread console = new Thread(ClassroomPc::readCommands);
        console.setDaemon(true);
        console.start();
        while (true) {
            try (Socket socket = server.accept()) {
                System.out.println("connected " + socket.getRemoteSocketAddress());
                serve(new DataInputStream(socket.getInputStream()), socket.getOutputStream());
            } catch (IOException e) {
                // the phone left; wait for the next one
            }
            client = null;
            System.out.println("disconnected");
        }
    }

    private static Map<Integer, String> fields(String table) {
        Map<Integer, String> map = new HashMap<>();
        for (String entry : table.split(",")) {
            String[] parts = entry.trim().split(" ");
            map.put(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
        }
        return map;
    }

    private static void serve(DataInputStream in, OutputStream out) throws IOException {
        byte[] lead = new byte[4];
        in.readFully(lead);
        if (!Arrays.equals(lead, SHAKE)) {
            System.out.println("no handshake, closing");
            return;
        }
        client = out;
        write(SHAKE);
        while (true) {
            in.readFully(lead);
            if (lead[0] != SHAKE[0] || lead[1] != SHAKE[1] || lead[2] != SHAKE[2] || lead[3] < 2 || lead[3] > 3) {
                System.out.println("not a frame, closing");
                return;
            }
            if (lead[3] == 2) {
                write(HEARTBEAT);
                continue;
            }
            byte[] body = new byte[in.readInt()];
            in.readInt();
            in.readFully(body);
            receive(new DataInputStream(new ByteArrayInputStream(body)));
        }
    }

    private static void receive(DataInputStream message) throws IOException {
        int id = message.readUnsignedShort();
        String spec = RECEIVED.get(id);
        List<Object> values = new ArrayList<>();
        if (spec == null) {
            values.add(message.available() + " unknown bytes");
        } else {
            for (char kind : spec.toCharArray()) {
                values.add(read(message, kind));
            }
        }
        List<Object> shownValues = new ArrayList<>(values);
        shownValues.replaceAll(value -> value instanceof byte[] ? "<" + ((byte[]) value).length + " bytes>" : value);
        System.out.println("received " + id + " " + shownValues);
        if (id == 769) {
            send(770, 0, 1, content.getName(), rtmpPrefix);
        } else if (id == 871) {
            send(872, resourceList());
        } else if (id == 873 || id == 784) {
            open((String) values.get(0), (Integer) values.get(1));
        } else if (id == 864 && pageSize != null) {
            send(897, pageSize[0], pageSize[1]);
        } else if ((id == 865 || id == 866) && !pages.isEmpty()) {
            // 865 carries a 0-based page index; 840 gives the page 1-based.
            page = Math.max(1, Math.min(id == 865 ? (Integer) values.get(0) + 1 : page + 1, pages.size()));
            shown = pages.get(page - 1);
            System.out.println("showing page " + page + " of " + pages.size());
            send(840, (short) page);
        } else if (id == 773) {
            byte[] picture = shown == null ? null : jpeg(shown, 0);
            send(774, values.get(0), picture != null ? picture : desktop());
        } else if (id == 867) {
            receiveVideo((Integer) values.get(0), (String) values.get(1), (Integer) values.get(2));
        } else if (id == 869) {
            receiveBlock((Integer) values.get(0), (Integer) values.get(1), (byte[]) values.get(2));
        } else if (id == 801 || id == 809) {
            int screen = 0;
            for (File group : sorted(new File(content, "groups"))) {
                byte[] picture = typeOf(group) == 6 ? jpeg(group, id == 801 ? 320 : 0) : null;
                if (picture == null) {
                    continue;
                }
                screen++;
                send(id == 801 ? 584 : 609, screen, picture);
                if (id == 801) {
                    send(608, screen, baseName(group));
                }
            }
        }
    }

    private static Object read(DataInputStream message, char kind) throws IOException {
        switch (kind) {
            case 'h':
                return message.readUnsignedShort();
            case 'i':
                return message.readInt();
            case 'b':
                return message.readBoolean();
            case 'B':
                byte[] data = new byte[Math.max(message.readInt(), 0)];
                message.readFully(data);
                return data;
            default:
                byte[] text = new byte[message.readInt()];
                message.readFully(text);
                String value = new String(text, StandardCharsets.UTF_8);
                return kind == 'f' ? Float.parseFloat(value) : value;
        }
    }

    private static int typeOf(File file) {
        String name = file.getName();
        Integer type = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null || name.indexOf('.') <= 0 ? 0 : type;
    }

    private static String baseName(File file) {
        return file.getName().substring(0, file.getName().lastIndexOf('.'));
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    private static String resourceList() {
        StringBuilder json = new StringBuilder("[");
        for (File file : sorted(content)) {
            int type = typeOf(file);
            if (type == 0) {
                continue;
            }
            String name = file.getName();
            json.append(json.length() > 1 ? "," : "").append("{\"type\":").append(type)
                    .append(",\"extension\":").append(quote(name.substring(name.lastIndexOf('.') + 1)))
                    .append(",\"name\":").append(quote(baseName(file))).append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void open(String name, int type) throws IOException {
        for (File file : sorted(content)) {
            if (typeOf(file) != type || !baseName(file).equals(name)) {
                continue;
            }
            System.out.println("opened " + file.getName());
            shown = type == 6 ? file : null;
            if (type != 4) {
                return;
            }
            List<Object> reply = new ArrayList<>();
            pages = new ArrayList<>();
            for (File picture : sorted(file)) {
                BufferedImage image = picture.isFile() ? ImageIO.read(picture) : null;
                if (image != null) {
                    if (pages.isEmpty()) {
                        pageSize = new float[]{image.getWidth(), image.getHeight()};
                    }
                    pages.add(picture);
                    reply.add(jpeg(picture, 0));
                }
            }
            page = 1;
            shown = pages.isEmpty() ? null : pages.get(0);
            // Only a folder of page pictures can be shown on the phone; any other PPT is only
            // remote-controlled.
            send(838, !pages.isEmpty());
            if (!pages.isEmpty()) {
                reply.add(0, pages.size());
                send(839, reply.toArray());
                send(897, pageSize[0], pageSize[1]);
            }
            return;
        }
        System.out.println("no resource " + name + " of type " + type);
    }

    /**
     * The picture as JPEG, scaled down to the given width when it is wider (0 keeps its size), or
     * null when it cannot be read.
     */
    private static byte[] jpeg(File picture, int width) throws IOException {
        BufferedImage image = ImageIO.read(picture);
        if (image == null) {
            return null;
        }
        int w = width > 0 && image.getWidth() > width ? width : image.getWidth();
        int h = Math.max(1, image.getHeight() * w / image.getWidth());
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(image, 0, 0, w, h, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", out);
        return out.toByteArray();
    }

    /** The bare desktop, shown when nothing is open: 1280 x 720 in one colour, as JPEG. */
    private static byte[] desktop() throws IOException {
        BufferedImage image = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.createGraphics();
        graphics.setColor(new Color(0x1565C0));
        graphics.fillRect(0, 0, 1280, 720);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Takes the video announced by 867 into received/ under its own name; its blocks follow. */
    private static void receiveVideo(int index, String name, int blockCount) throws IOException {
        File folder = new File(content, "received");
        folder.mkdirs();
        File file = new File(folder, new File(name).getName());
        RandomAccessFile video = new RandomAccessFile(file, "rw");
        video.setLength(0);
        videos.put(index, video);
        blocksLeft.put(index, blockCount);
        System.out.println("receiving " + file + " in " + blockCount + " blocks");
        send(868, (short) index, true);
    }

    /**
     * Writes a block of 524288 bytes, or the shorter last one, at its place in the video; 870
     * follows the last announced block, so a video announced with 0 blocks gets none.
     */
    private static void receiveBlock(int index, int number, byte[] block) throws IOException {
        RandomAccessFile video = videos.get(index);
        if (video == null) {
            System.out.println("no video " + index + " announced");
            return;
        }
        video.seek(number * 524288L);
        video.write(block);
        blocksLeft.merge(index, -1, Integer::sum);
        if (blocksLeft.get(index) <= 0) {
            videoReceived(index);
        }
    }

    private static void videoReceived(int index) throws IOException {
        RandomAccessFile video = videos.remove(index);
        blocksLeft.remove(index);
        System.out.println("received video " + index + ", " + video.length() + " bytes");
        video.close();
        send(870, (short) index);
    }

    private static void readCommands() {
        Scanner console = new Scanner(System.in, "UTF-8");
        while (console.hasNextLine()) {
            String[] words = console.nextLine().trim().split("\\s+");
            try {
                int id = Integer.parseInt(words[0]);
                String spec = COMMANDS.get(id);
                if (spec == null || spec.length() != words.length - 1) {
                    throw new IllegalArgumentException();
                }
                Object[] values = new Object[spec.length()];
                for (int i = 0; i < values.length; i++) {
                    String word = words[i + 1];
                    char kind = spec.charAt(i);
                    values[i] = kind == 'h' ? (Object) Short.valueOf((short) Integer.parseInt(word))
                            : kind == 'i' ? (Object) (int) (long) Long.decode(word)
                            : kind == 'b' ? (Object) Boolean.valueOf(word) : Float.valueOf(word);
                }
                send(id, values);
            } catch (IOException e) {
                System.out.println("not sent: " + e);
            } catch (RuntimeException e) {
                System.out.println("commands (id and fields, h/i numbers, b true|false, f decimals): " + COMMANDS);
            }
        }
    }

    private static void send(int id, Object... fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeShort(id);
        for (Object field : fields) {
            if (field instanceof Short) {
                out.writeShort((Short) field);
            } else if (field instanceof Integer) {
                out.writeInt((Integer) field);
            } else if (field instanceof Boolean) {
                out.writeBoolean((Boolean) field);
            } else {
                byte[] bytes = field instanceof byte[] ? (byte[]) field : field.toString().getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(frame);
        header.write(new byte[]{(byte) 0xEE, (byte) 0x99, 0x11, 0x03});
        header.writeInt(body.size());
        header.writeInt(0);
        body.writeTo(frame);
        write(frame.toByteArray());
        System.out.println("sent " + id + " (" + body.size() + " bytes)");
    }

    private static synchronized void write(byte[] bytes) throws IOException {
        OutputStream out = client;
        if (out == null) {
            throw new IOException("no phone connected");
        }
        out.write(bytes);
        out.flush();
    }
}
