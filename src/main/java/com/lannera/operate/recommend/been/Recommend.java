/*
 * Gson model of the recommendation config: a polling interval chosen by the server, plus display
 * entries. Each entry is tied to a position string and holds a list of image contents with text,
 * styling and click data.
 */
package com.lannera.operate.recommend.been;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class Recommend {

    @SerializedName("query_interval_ms")
    public long queryIntervalMs;

    @SerializedName("displays")
    public List<Display> displays;

    public static class Display {

        @SerializedName("material_id")
        public String materialId;

        @SerializedName("material_type")
        public int materialType;

        @SerializedName("material_position")
        public String materialPosition;

        @SerializedName("image_content")
        public List<Content> imageContent;

    }

    public static class Content {

        @SerializedName("title")
        public String title;

        @SerializedName("title_font_size")
        public int titleFontSize;

        @SerializedName("description")
        public String description;

        @SerializedName("description_font_size")
        public int descriptionFontSize;

        @SerializedName("picture_url")
        public String pictureUrl;

        @SerializedName("click_type")
        public int clickType;

        @SerializedName("click_url")
        public String clickUrl;

        @SerializedName("click_data")
        public Map<String, String> clickData;

        @SerializedName("title_font_color")
        public String titleFontColor;

        @SerializedName("need_text")
        public int needText;

        @SerializedName("description_font_color")
        public String descriptionFontColor;

        public boolean isNeedText() {
            // Only the value 1 counts as true; 0, 2, or a field missing from the JSON (read as 0)
            // all give false.
            return needText == 1;
        }
    }
}
