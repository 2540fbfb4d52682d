/*
 * Stand-in for the Zendesk SDK's request screen: a plain screen that names the ticket form it was
 * opened with and files the typed message as a request.
 */
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

import zendesk.support.CreateRequest;
import zendesk.support.CustomField;
import zendesk.support.Request;
import zendesk.support.Support;

/**
 * Unlike the SDK's conversation screen, this one files a single typed message, closes on success
 * and shows an error's reason in place of its title.
 */
public class RequestActivity extends Activity {
    static final String EXTRA_FORM = "ticketFormId";
    /** The custom fields of the form last opened; an intent can't carry them. */
    private static List<CustomField> formFields = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Long ticketFormId;
        private List<CustomField> fields = new ArrayList<>();

        public Builder withTicketForm(Long ticketFormId, List<CustomField> fields) {
            this.ticketFormId = ticketFormId;
            this.fields = fields;
            return this;
        }

        public void show(Context context) {
            formFields = fields;
            context.startActivity(new Intent(context, RequestActivity.class).putExtra(EXTRA_FORM, ticketFormId == null ? -1L : ticketFormId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Contact us (form " + getIntent().getLongExtra(EXTRA_FORM, -1L) + ")");
        title.setTextSize(20);
        EditText message = new EditText(this);
        message.setHint("How can we help?");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            CreateRequest request = new CreateRequest();
            request.setDescription(message.getText().toString());
            request.setCustomFields(formFields);
            if (Support.INSTANCE.provider() == null) {
                finish();
                return;
            }
            Support.INSTANCE.provider().requestProvider().createRequest(request, new ZendeskCallback<Request>() {
                @Override
                public void onSuccess(Request result) {
                    finish();
                }

                @Override
                public void onError(ErrorResponse error) {
                    title.setText(error.getReason());
                }
            });
        });
        layout.addView(title);
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }
}
