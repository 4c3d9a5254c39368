// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.connector;

/** Stream error conditions (RFC 6120, 4.9.3). */
public enum StreamError {
    bad_format, bad_namespace_prefix, conflict, connection_timeout, host_gone, host_unknown,
    improper_addressing, internal_server_error, invalid_from, invalid_namespace, invalid_xml,
    not_authorized, not_well_formed, policy_violation, remote_connection_failed, reset,
    resource_constraint, restricted_xml, see_other_host, system_shutdown, undefined_condition,
    unsupported_encoding, unsupported_feature, unsupported_stanza_type, unsupported_version;

    /** The condition of an element name such as "conflict", or undefined_condition. */
    public static StreamError byElementName(String name) {
        try {
            return valueOf(name.replace('-', '_'));
        } catch (RuntimeException e) {
            return undefined_condition;
        }
    }
}
