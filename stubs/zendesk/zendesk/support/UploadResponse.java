/* Stand-in for the Zendesk SDK's UploadResponse: the token of an uploaded attachment. */
package zendesk.support;

public class UploadResponse {
    private final String token;

    UploadResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
