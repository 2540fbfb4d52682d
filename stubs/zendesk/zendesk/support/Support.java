/* Stand-in for the Zendesk SDK's Support: after init, its providers file requests and uploads in memory. */
package zendesk.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    final List<Request> requests = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private ProviderStore providers;

    public void init(Zendesk zendesk) {
        providers = new ProviderStore();
    }

    /** Null until init, as in the SDK. */
    public ProviderStore provider() {
        return providers;
    }

    /** The tickets filed so far. */
    public List<Request> requests() {
        return requests;
    }

    public static class ProviderStore {
        private final RequestProvider requestProvider = new RequestProvider();
        private final UploadProvider uploadProvider = new UploadProvider();

        public RequestProvider requestProvider() {
            return requestProvider;
        }

        public UploadProvider uploadProvider() {
            return uploadProvider;
        }
    }
}
