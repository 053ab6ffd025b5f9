/*
 * Picks the concrete task bean for each JSON task object and parses it into that class. It reads
 * task_type and task_name, where a missing or null value counts as an empty string. It then walks
 * a fixed order of checks, with TaskBean as the fallback. The chosen class is parsed by a separate
 * Gson that has no adapter. Only a Gson built by createGson routes BaseTaskBean fields and list
 * items through this class.
 */
package com.daltedex.veeu.network.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Reads a task into the bean its task_type (or task_name) names, so callers can cast by kind. */
public class TaskBeanDeserializer implements JsonDeserializer<BaseTaskBean> {

    /**
     * Has no adapter, so parsing the chosen subclass does not call back into this deserializer.
     */
    private static final Gson PLAIN = new Gson();

    public static Gson createGson() {
        // Registered for BaseTaskBean exactly, so only fields and list items declared as
        // BaseTaskBean are dispatched here.
        return new GsonBuilder().registerTypeAdapter(BaseTaskBean.class, new TaskBeanDeserializer()).create();
    }

    @Override
    public BaseTaskBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Throws when the element is not a JSON object.
        JsonObject obj = json.getAsJsonObject();
        String type = obj.has("task_type") && !obj.get("task_type").isJsonNull() ? obj.get("task_type").getAsString() : "";
        String name = obj.has("task_name") && !obj.get("task_name").isJsonNull() ? obj.get("task_name").getAsString() : "";
        Class<? extends BaseTaskBean> cls = TaskBean.class;
        // Order matters: a watch_video type wins even if the name starts with vip_reward; with no
        // type, a name like "hot_invite_x" gives HotInviteFriendTaskBean; no match gives TaskBean.
        if ("watch_video".equals(type)) {
            cls = WatchVideoTaskBean.class;
        } else if (name.startsWith("vip_reward") || "vip_reward".equals(type)) {
            cls = WatchVideoVipRewardTaskBean.class;
        } else if (name.startsWith("hot_invite")) {
            cls = HotInviteFriendTaskBean.class;
        }
        return PLAIN.fromJson(obj, cls);
    }
}
