-- Configuration of the XMPP server the app talks to (Debian's prosody), on this machine only.
-- Data, pid and log go to the folder named by the XMPP_DATA environment variable (start.sh sets it).
-- Domain "localhost" is the one the backend's users' JIDs use; rooms live on "muc.localhost",
-- the name the app builds as "muc." + domain.

local data = ENV_XMPP_DATA or "."

run_as_root = true
daemonize = false
data_path = data
pidfile = data .. "/prosody.pid"
certificates = data
log = { info = data .. "/prosody.log", error = data .. "/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = false
storage = "internal"

modules_enabled = {
	"roster", "saslauth", "disco", "presence", "message", "iq", "ping", "vcard",
	"private", "offline", "version", "uptime", "time", "posix"
}
modules_disabled = { "s2s", "tls" }

VirtualHost "localhost"

Component "muc.localhost" "muc"
	muc_room_locking = false
	muc_room_default_public = true
	muc_room_default_public_jids = true
	muc_room_default_history_length = 0
	restrict_room_creation = false
