/* Stand-in for the Zendesk SDK's ErrorResponse (Zendesk isn't served here). */
package com.zendesk.service;

public interface ErrorResponse {
    String getReason();
}
