#!/bin/bash
# Starts the project's XMPP server (prosody, prosody.cfg.lua beside this script) in the background
# on a fresh data folder, registers users and prints prosody's pid once port 5222 answers.
# Usage: [XMPP_DATA=DIR] start.sh [USER PASSWORD]...   (USER: a local part, or user@host)
# Without arguments the users, TVs and system account of stubs/server/data.json (jid, xmppCode) are registered.
# XMPP_DATA (default: a new temporary folder) holds accounts, rooms, pid and logs; its accounts
# and rooms are cleared first. Stop the server with: kill PID
set -e
here=$(cd "$(dirname "$0")" && pwd)
cfg=$here/prosody.cfg.lua
domain=localhost
export XMPP_DATA=${XMPP_DATA:-$(mktemp -d)}
mkdir -p "$XMPP_DATA" && rm -rf "$XMPP_DATA/$domain" "$XMPP_DATA/muc%2e$domain"

register() { # user[@host] password
    local user=${1%@*} host=$domain
    [[ $1 == *@* ]] && host=${1#*@}
    prosodyctl --config "$cfg" register "$user" "$host" "$2" >/dev/null
}
if [ $# -gt 0 ]; then
    while [ $# -ge 2 ]; do register "$1" "$2"; shift 2; done
else
    # every "jid": "...", "xmppCode": "..." pair of the data file (users, TVs, the system account)
    grep -o '"jid": *"[^"]*", *"xmppCode": *"[^"]*"' "$here/../server/data.json" \
        | sed 's/"jid": *"\([^"]*\)", *"xmppCode": *"\([^"]*\)"/\1 \2/' \
        | while read -r jid code; do register "$jid" "$code"; done
fi

if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
    echo "port 5222 is already taken" >&2
    exit 1
fi
prosody --config "$cfg" -F >"$XMPP_DATA/console.log" 2>&1 </dev/null &
pid=$!
for i in $(seq 1 100); do
    if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then echo $pid; exit 0; fi
    kill -0 $pid 2>/dev/null || break
    sleep 0.1
done
echo "prosody did not start, see $XMPP_DATA" >&2
kill $pid 2>/dev/null
exit 1
