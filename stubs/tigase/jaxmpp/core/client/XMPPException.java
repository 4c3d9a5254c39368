// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;

/** An XMPP error; ErrorCondition names the stanza error conditions of RFC 6120 with their old codes. */
public class XMPPException extends JaxmppException {

    public enum ErrorCondition {
        bad_request(400), conflict(409), feature_not_implemented(501), forbidden(403), gone(302),
        internal_server_error(500), item_not_found(404), jid_malformed(400), not_acceptable(406),
        not_allowed(405), not_authorized(401), policy_violation(406), recipient_unavailable(404), redirect(302),
        registration_required(407), remote_server_not_found(404), remote_server_timeout(504),
        resource_constraint(500), service_unavailable(503), subscription_required(407),
        undefined_condition(500), unexpected_request(400);

        private final int errorCode;

        ErrorCondition(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /** The condition of an element name such as "item-not-found", or null. */
        public static ErrorCondition byElementName(String name) {
            try {
                return valueOf(name.replace('-', '_'));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    private final ErrorCondition condition;

    public XMPPException(ErrorCondition condition) {
        super(String.valueOf(condition));
        this.condition = condition;
    }

    public ErrorCondition getCondition() {
        return condition;
    }
}
