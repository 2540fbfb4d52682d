/* Stand-in for the Zendesk SDK's UploadProvider: attachments are read and kept in memory. */
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public class UploadProvider {
    /**
     * Ignores mimeType and keeps the bytes in memory instead of uploading them.
     */
    public void uploadAttachment(String fileName, File file, String mimeType, ZendeskCallback<UploadResponse> callback) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String token = UUID.randomUUID().toString();
            Support.INSTANCE.uploads.put(token, bytes);
            callback.onSuccess(new UploadResponse(token));
        } catch (IOException e) {
            callback.onError(() -> "Could not read " + fileName + ": " + e.getMessage());
        }
    }
}
