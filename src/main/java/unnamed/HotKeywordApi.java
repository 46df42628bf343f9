package unnamed;

import com.dalrelix.tubeplayer.model.HotKeywordModel;
import com.dalrelix.tubeplayer.model.ResultModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Client of the app backend's hot keywords: a JSON array of HotKeywordModel. The base URL is read
 * at call time from the system property tubeplayer.keyword.url (default: the backend host the
 * player page uses).
 */
public class HotKeywordApi {

    public static ResultModel<HotKeywordModel> getHotKeywords() {
        try {
            // The property is read on every call, so a later change takes effect; the base must
            // end in a slash because the path is appended directly.
            String body = HttpUtils.readBody(System.getProperty("tubeplayer.keyword.url", "http://player.example/") + "hot_keywords");
            ArrayList<HotKeywordModel> list = YoutubeApiHelper.GSON.fromJson(body, new TypeToken<ArrayList<HotKeywordModel>>() {}.getType());
            // Gson gives null for an empty body, which counts as no result.
            if (list == null) {
                return null;
            }
            // Code 200 with an empty message marks success.
            ResultModel<HotKeywordModel> result = new ResultModel<>(200, "");
            result.setListModels(list);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
