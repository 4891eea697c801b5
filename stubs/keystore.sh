#!/usr/bin/env bash
# Creates the ESA server stand-in's key store (stubs/esa-server.p12, CN=localhost, kept out of git)
# when it is missing, and imports its certificate into the running JDK's cacerts, which is all that
# EsaTrustManager trusts. Run from the project root before the tests and before a start.
set -euo pipefail
cd "$(dirname "$0")/.."
store=stubs/esa-server.p12
alias=esa-server-stand-in
if [ ! -f "$store" ]; then
  keytool -genkeypair -alias esa -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
    -storetype PKCS12 -keystore "$store" -storepass changeit -keypass changeit
fi
cert=$(mktemp)
trap 'rm -f "$cert"' EXIT
keytool -exportcert -alias esa -keystore "$store" -storepass changeit -file "$cert"
keytool -delete -cacerts -alias "$alias" -storepass changeit >/dev/null 2>&1 || true
keytool -importcert -cacerts -alias "$alias" -storepass changeit -noprompt -file "$cert"
