// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.modules.capabilities;

import tigase.jaxmpp.core.client.XmppModule;

/** Entity capabilities: Smack, underneath, advertises them in the presence it sends. */
public class CapabilitiesModule extends XmppModule {
}
