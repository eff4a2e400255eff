// Part of the stand-in for the Baidu content SDK, which no registry serves: the content service's
// side. It makes a channel's items from the channel id, page number and page size, so a request
// always gets the same items and no two items share update time and author. Content pages and
// images are data: URLs, so nothing is fetched from an outside host.
package com.baidu.mobads.sdk.api;

import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Unlike the Baidu SDK, which loads its feed from its service and can mix ads into it, this stub
 * builds every item locally from its arguments. Its items are only ever of type news or video,
 * never ad. Each Item also reports no app to download and an empty package name.
 */
final class CpuFeed {
    /** The service's local channel: only its items take the request's city. */
    static final int LOCAL_CHANNEL = 1080;
    static final int MAX_PAGE_SIZE = 50;
    /** How many pages of a channel a keyword search looks through. */
    static final int SEARCH_PAGES = 5;

    private static final String[] TOPICS = {"城市公园", "高铁新线", "夏粮收购", "新能源车", "乡村学校",
            "社区食堂", "博物馆", "马拉松", "手机芯片", "天气预报", "中医药", "电影节", "航天员", "稻田",
            "快递小哥", "老旧小区"};
    private static final String[] EVENTS = {"迎来新变化", "发布最新数据", "引发网友热议", "有了新进展",
            "再创纪录", "公布时间表", "走进千家万户"};
    private static final int[] COLORS = {0x4169E1, 0xE07B39, 0x3AA675, 0xC94F7C, 0x7A5CC9, 0x2E9BB0,
            0xB59A2E, 0x7F8C8D};
    /** The feed's clock stands still at 2024-06-01 08:00 China time, so update times are stable. */
    private static final long NEWEST_MILLIS = 1717200000000L;

    private CpuFeed() {
    }

    /** The look the content pages take. */
    static final class Style {
        final CpuLpFontSize fontSize;
        final boolean dark;
        final String city;

        Style(CpuLpFontSize fontSize, boolean dark, String city) {
            this.fontSize = fontSize == null ? CpuLpFontSize.REGULAR : fontSize;
            this.dark = dark;
            this.city = city;
        }
    }

    /** Page {@code page} (from 1) of the channel, {@code size} items. */
    static List<IBasicCPUData> page(int channelId, int page, int size, Style style) {
        int n = Math.min(size, MAX_PAGE_SIZE);
        List<IBasicCPUData> items = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            items.add(item(channelId, page, i, style));
        }
        return items;
    }

    /**
     * Page {@code page} of the items, among the channel's first SEARCH_PAGES pages, whose title
     * holds {@code words}.
     */
    static List<IBasicCPUData> search(int channelId, String words, int page, int size, Style style) {
        List<IBasicCPUData> hits = new ArrayList<>();
        for (int p = 1; p <= SEARCH_PAGES; p++) {
            for (IBasicCPUData item : page(channelId, p, size, style)) {
                if (item.getTitle().contains(words)) {
                    hits.add(item);
                }
            }
        }
        int n = Math.min(size, MAX_PAGE_SIZE);
        int from = (page - 1) * n;
        if (from >= hits.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(hits.subList(from, Math.min(from + n, hits.size())));
    }

    private static IBasicCPUData item(int channelId, int page, int index, Style style) {
        // The item's place in the channel: distinct for every page and index below MAX_PAGE_SIZE.
        int ordinal = (page - 1) * MAX_PAGE_SIZE + index;
        String topic = TOPICS[Math.floorMod(channelId * 7 + ordinal * 5, TOPICS.length)];
        String event = EVENTS[Math.floorMod(channelId + ordinal * 3, EVENTS.length)];
        String place = channelId == LOCAL_CHANNEL && style.city != null && !style.city.isEmpty()
                ? style.city + "：" : "";

        Item item = new Item();
        item.hotWord = topic;
        item.title = place + topic + event + "（第" + page + "页第" + (index + 1) + "条）";
        item.desc = "关于" + topic + "的最新报道：" + topic + event + "。";
        item.author = "资讯号" + channelId;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        item.updateTime = format.format(new Date(NEWEST_MILLIS - ordinal * 17 * 60000L));

        int pictures = index % 5 == 2 ? 3 : 1;
        item.type = index % 5 == 4 ? "video" : "news";
        for (int k = 0; k < pictures; k++) {
            int color = COLORS[Math.floorMod(channelId + ordinal + k, COLORS.length)];
            item.imageUrls.add(png(64, 36, color));
            item.smallImageUrls.add(png(32, 24, color));
        }
        item.contentClickUrl = html(articlePage(item, style));
        item.vUrl = "video".equals(item.type) ? item.contentClickUrl : "";
        return item;
    }

    private static String articlePage(Item item, Style style) {
        StringBuilder b = pageHead(item.title, style);
        b.append("<h2>").append(item.title).append("</h2><p class=\"meta\">").append(item.author)
                .append(" · ").append(item.updateTime).append("</p>");
        for (String url : item.imageUrls) {
            b.append("<img src=\"").append(url).append("\">");
        }
        b.append("<p>").append(item.desc).append("</p><p>记者了解到，").append(item.hotWord)
                .append("相关情况仍在持续更新，后续进展请继续关注。</p></body></html>");
        return b.toString();
    }

    /** The channel page CpuAdView shows: the items as links to their content pages. */
    static String channelPage(List<IBasicCPUData> items, Style style) {
        StringBuilder b = pageHead("频道", style);
        for (IBasicCPUData item : items) {
            b.append("<a href=\"").append(item.getContentClickUrl()).append("\"><img class=\"thumb\" src=\"")
                    .append(item.getSmallImageUrls().get(0)).append("\">").append(item.getTitle())
                    .append("<br><span class=\"meta\">").append(item.getAuthor()).append(" · ")
                    .append(item.getUpdateTime()).append("</span></a>");
        }
        return b.append("</body></html>").toString();
    }

    private static StringBuilder pageHead(String title, Style style) {
        String background = style.dark ? "#1e1e1e" : "#ffffff";
        String text = style.dark ? "#dddddd" : "#222222";
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(title).append("</title><style>body{margin:16px;font-size:")
                .append(style.fontSize.cssPixels).append("px;background:").append(background)
                .append(";color:").append(text).append("}img{width:100%;margin:6px 0}")
                .append(".meta{color:#888888;font-size:13px}a{display:block;color:").append(text)
                .append(";text-decoration:none;padding:8px 0;border-bottom:1px solid #cccccc}")
                .append(".thumb{float:right;width:96px;margin:0 0 0 8px}</style></head><body>");
    }

    static String html(String page) {
        return "data:text/html;charset=utf-8;base64,"
                + Base64.encodeToString(page.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** A data: URL of a width x height PNG of one colour (0xRRGGBB). */
    static String png(int width, int height, int rgb) {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            rows.write(0); // no filter
            for (int x = 0; x < width; x++) {
                rows.write(rgb >> 16 & 0xff);
                rows.write(rgb >> 8 & 0xff);
                rows.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        write(png, "PNG\r\n\u001a\n".getBytes(StandardCharsets.US_ASCII));
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        write(out, ByteBuffer.allocate(4).putInt(data.length).array());
        write(out, name);
        write(out, data);
        write(out, ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    static final class Item implements IBasicCPUData {
        String type;
        String title;
        String desc;
        String author;
        String updateTime;
        final List<String> imageUrls = new ArrayList<>();
        final List<String> smallImageUrls = new ArrayList<>();
        String vUrl;
        String contentClickUrl;
        String hotWord;
        int impressions;

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public String getAuthor() {
            return author;
        }

        @Override
        public String getUpdateTime() {
            return updateTime;
        }

        @Override
        public List<String> getImageUrls() {
            return imageUrls;
        }

        @Override
        public List<String> getSmallImageUrls() {
            return smallImageUrls;
        }

        @Override
        public String getVUrl() {
            return vUrl;
        }

        @Override
        public String getContentClickUrl() {
            return contentClickUrl;
        }

        @Override
        public String getHotWord() {
            return hotWord;
        }

        @Override
        public boolean isNeedDownloadApp() {
            return false;
        }

        @Override
        public String getAppPackageName() {
            return "";
        }

        @Override
        public void onImpression(View view) {
            // This only counts the showing, whereas the Baidu SDK reports the impression to its
            // service.
            impressions++;
        }
    }
}
