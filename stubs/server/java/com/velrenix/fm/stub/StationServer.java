/* Stand-in for the app's station-data server, written for this project: serves the five JSON station lists, a
   placeholder PNG per station and an endless WAV sine stream per station on 127.0.0.1 (plain JDK HttpServer). */
package com.velrenix.fm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Station ids are 1..20: list i (in LISTS order) holds ids 4i+1..4i+4. Station id plays a sine of 200 + 20 * id Hz.
 */
public class StationServer
{
    public static final String[] LISTS = {"shoutcasts", "newstv", "spiritual", "podcast", "artist"};
    private static final String[] NAMES = {"Hindi Hits", "News Live", "Bhakti Sangeet", "Podcast Talk", "Artist Mix"};
    public static final int PER_LIST = 4;
    private static final Pattern MEDIA = Pattern.compile("/images/(\\d{1,3})\\.png|/stream/(\\d{1,3})\\.wav");
    private static final int RATE = 44100;

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StationServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on a free port. */
    public static StationServer start() throws IOException
    {
        return new StationServer();
    }

    /** "http://127.0.0.1:PORT/", the base URL for Retrofit. */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Closes the port and ends running streams. */
    public void stop()
    {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            int list = Arrays.asList(LISTS).indexOf(path.replaceAll("^/|\\.json$", ""));
            Matcher m = MEDIA.matcher(path);
            int id = m.matches() ? Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2)) : 0;
            if (path.endsWith(".json") && list >= 0)
                send(ex, "application/json", json(list).getBytes(StandardCharsets.UTF_8));
            else if (id < 1 || id > LISTS.length * PER_LIST) ex.sendResponseHeaders(404, -1);
            else if (m.group(1) != null) send(ex, "image/png", png(id));
            else stream(ex, 200 + 20 * id);
        }
        finally
        {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private String json(int list)
    {
        StringBuilder sb = new StringBuilder("{\"jsondata\":[");
        for (int j = 0; j < PER_LIST; j++)
        {
            int id = list * PER_LIST + j + 1;
            sb.append(j == 0 ? "" : ",").append("{\"mediaId\":\"").append(id)
                    .append("\",\"mediaTitle\":\"").append(NAMES[list]).append(' ').append(j + 1)
                    .append("\",\"mediaDescription\":\"").append(LISTS[list]).append(" station ").append(id)
                    .append("\",\"mediaUrl\":\"").append(baseUrl()).append("stream/").append(id).append(".wav")
                    .append("\",\"mediaImage\":\"").append(baseUrl()).append("images/").append(id).append(".png\"}");
        }
        return sb.append("]}").toString();
    }

    private static byte[] png(int id) throws IOException
    {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, Color.HSBtoRGB(id / 20f, 0.6f, 0.9f));
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** An endless 16-bit mono WAV (sizes 0xFFFFFFFF), chunked, 100 ms of tone every 100 ms until the client leaves. */
    private static void stream(HttpExchange ex, int hz)
    {
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes()).putInt(-1).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(-1);
        byte[] chunk = new byte[RATE / 10 * 2];
        long start = System.currentTimeMillis();
        try
        {
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            out.write(head.array());
            for (long n = 0; ; )
            {
                for (int i = 0; i < chunk.length; i += 2, n++)
                {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * hz * n / RATE));
                    chunk[i] = (byte) s;
                    chunk[i + 1] = (byte) (s >> 8);
                }
                out.write(chunk);
                out.flush();
                long wait = start + n * 1000 / RATE - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
            }
        }
        catch (IOException | InterruptedException e)
        {
            // The client disconnected or the server stopped.
        }
    }
}
