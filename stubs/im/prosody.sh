#!/usr/bin/env bash
# The app's chat server: Debian's prosody on loopback, with its own config, data and a self-signed
# certificate for the XMPP domain, all under target/prosody. Idempotent.
#   stubs/im/prosody.sh start     start it (if it isn't running yet)
#   stubs/im/prosody.sh stop
#   stubs/im/prosody.sh register USER PASSWORD    create a chat account (a fresh one: what an earlier
#                                                 account of that name left, e.g. offline messages, goes)
# The domain and port come from CHATMASTER_IM_DOMAIN (chat.localhost) and CHATMASTER_IM_PORT (15222);
# target/prosody/truststore.jks trusts the certificate (password "changeit").
set -eu
root=$(cd "$(dirname "$0")/../.." && pwd)
dir=$root/target/prosody
domain=${CHATMASTER_IM_DOMAIN:-chat.localhost}
port=${CHATMASTER_IM_PORT:-15222}
cfg=$dir/prosody.cfg.lua

setup() {
  mkdir -p "$dir/data" "$dir/certs"
  if [ ! -f "$dir/certs/$domain.crt" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$domain" \
      -addext "subjectAltName=DNS:$domain" \
      -keyout "$dir/certs/$domain.key" -out "$dir/certs/$domain.crt" 2>/dev/null
    rm -f "$dir/truststore.jks"
    keytool -importcert -noprompt -alias chat -file "$dir/certs/$domain.crt" \
      -keystore "$dir/truststore.jks" -storepass changeit >/dev/null 2>&1
  fi
  cat > "$cfg" <<CFG
run_as_root = true
pidfile = "$dir/prosody.pid"
data_path = "$dir/data"
log = { info = "$dir/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { $port }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "offline"; "posix" }
authentication = "internal_plain"
c2s_require_encryption = true
VirtualHost "$domain"
  ssl = { key = "$dir/certs/$domain.key"; certificate = "$dir/certs/$domain.crt" }
CFG
}

running() { [ -f "$dir/prosody.pid" ] && kill -0 "$(cat "$dir/prosody.pid")" 2>/dev/null; }

case "${1:-start}" in
  start)
    setup
    if ! running; then
      prosody --config "$cfg" -D >/dev/null 2>&1 || true
      for _ in $(seq 50); do running && break; sleep 0.1; done
    fi
    running ;;
  stop)
    running && kill "$(cat "$dir/prosody.pid")" || true ;;
  register)
    # the backend replacement keeps its users in memory and hands out the same ids after a restart
    prosodyctl --config "$cfg" deluser "$2@$domain" >/dev/null 2>&1 || true
    prosodyctl --config "$cfg" register "$2" "$domain" "$3" >/dev/null ;;
esac
