#!/usr/bin/env bash
# Part of the Maven build (generate-test-resources): makes the certificate of the S3 stand-in
# (stubs/standin/S3Server.java) for the host name the app's code fixes, a trust store holding the
# JDK's own authorities and that certificate, and the hosts file that maps the S3 host names to
# this machine. The tests and the README's start run with them (pom.xml, surefire's argLine).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
HOST=s3-ap-southeast-1.amazonaws.com
BUCKET=ixvevio-images   # the bucket the server stand-in hands out (standin.S3Server.BUCKET)
if [ ! -f "$T/standin-s3.jks" ]; then
  keytool -genkeypair -noprompt -alias s3 -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=$HOST" -ext "SAN=dns:$HOST,dns:*.$HOST" \
    -keystore "$T/standin-s3.jks" -storepass standin -keypass standin
  keytool -exportcert -noprompt -alias s3 -keystore "$T/standin-s3.jks" -storepass standin -file "$T/standin-s3.crt"
  JAVA_CACERTS="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts"
  keytool -importkeystore -noprompt -srckeystore "$JAVA_CACERTS" -srcstorepass changeit \
    -destkeystore "$T/truststore.jks" -deststorepass standin >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin-s3 -file "$T/standin-s3.crt" \
    -keystore "$T/truststore.jks" -storepass standin
fi
printf '127.0.0.1 localhost %s %s.%s\n' "$HOST" "$BUCKET" "$HOST" > "$T/hosts"
