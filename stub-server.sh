#!/usr/bin/env bash
# Points the app's server host names at the backend stand-in (stubs/server) for the test JVM.
# Called by exec-maven-plugin:  stub-server.sh <basedir> <build-dir>
# Output in <build-dir>/stub-server/:
#   hosts       for -Djdk.net.hosts.file: every host the code reaches -> a loopback address made
#               from the checkout's path (so two checkouts can run their tests at once); the chat
#               socket host gets the next address, as it is a second server on port 443
#   server.p12  the stand-in's self-signed key and certificate (all those names), password changeit
#   trust.p12   that certificate alone, for -Djavax.net.ssl.trustStore
set -euo pipefail
BASE=$1; OUT=$2/stub-server
mkdir -p "$OUT"
HOSTS="www.service.example www.service-test.example www.primary-host.example www.test-host.example
 cdn.example cdn3.example cdn.avatars.example cdn3.avatars.example cdn.avatar-host.example
 cdn3.avatar-host.example media.example cdn.media.example cdn.media-host.example cdn3.media-host.example
 cdn.photostore.example cdn3.app.example images.example cdn.chat.example
 nsfw-detect3.p.rapidapi.com api.b2.example pod-000.b2.example"
CHAT=chat.service.example

h=$(printf %s "$(cd "$BASE" && pwd -P)" | cksum | cut -d' ' -f1)
IP=127.$((h % 254 + 1)).$((h / 254 % 256)).$((h / 65024 % 126 * 2 + 2))
CHAT_IP=${IP%.*}.$((${IP##*.} + 1))
{ echo "127.0.0.1 localhost"
  for n in $HOSTS; do echo "$IP $n"; done
  echo "$CHAT_IP $CHAT"; } > "$OUT/hosts.new"

if ! cmp -s "$OUT/hosts.new" "$OUT/hosts" || [ ! -f "$OUT/server.p12" ] || [ ! -f "$OUT/trust.p12" ]; then
  rm -f "$OUT/server.p12" "$OUT/trust.p12" "$OUT/server.crt"
  SAN=$(for n in $HOSTS $CHAT; do printf 'dns:%s,' "$n"; done)
  keytool -genkeypair -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" \
    -ext "san=${SAN%,}" >/dev/null 2>&1
  keytool -exportcert -keystore "$OUT/server.p12" -storepass changeit -alias server -rfc \
    -file "$OUT/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$OUT/trust.p12" -storetype PKCS12 -storepass changeit \
    -alias stub-server -file "$OUT/server.crt" >/dev/null 2>&1
fi
mv "$OUT/hosts.new" "$OUT/hosts"
