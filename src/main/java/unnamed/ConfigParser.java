package unnamed;

import android.text.TextUtils;

import com.dalrelix.tubeplayer.model.ConfigureModel;
import com.google.gson.Gson;

public class ConfigParser {

    /**
     * Null for null or empty text; malformed JSON throws Gson's JsonSyntaxException.
     */
    public static ConfigureModel parse(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        // Fields missing from the JSON keep their Java defaults.
        return new Gson().fromJson(json, ConfigureModel.class);
    }
}
