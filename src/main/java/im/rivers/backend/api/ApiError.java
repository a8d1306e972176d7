/*
 * Gson model of a server error body with a nullable numeric code and message. BaseApiRequest uses
 * it only when both are present, and ApiException prefers its values.
 */
package im.rivers.backend.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiError {

   @SerializedName("errorCode")
   @Expose
   private Integer errorCode;
   @SerializedName("errorMsg")
   @Expose
   private String errorMsg;

   public Integer getErrorCode() {
      return errorCode;
   }

   public void setErrorCode(Integer errorCode) {
      this.errorCode = errorCode;
   }

   public String getErrorMsg() {
      return errorMsg;
   }

   public void setErrorMsg(String errorMsg) {
      this.errorMsg = errorMsg;
   }

}
