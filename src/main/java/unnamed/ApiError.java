package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the "error" object of a failed API answer; its presence alone marks the failure.
 */
public class ApiError {

    /**
     * Both fields are filled only by Gson from the JSON answer.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;
}
