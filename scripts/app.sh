#!/usr/bin/env bash
# Starts the app (its launcher, LoginActivity) under Robolectric, the Android host here, against the stand-in server.
# Usage: bash scripts/app.sh [-Dapp.script="tap ID|TEXT;type ID TEXT;...;quit"] (the steps: README)
# Without -Dapp.script it reads the same steps from the terminal. The hosts file maps the server names the code uses
# to this machine, and the stand-in's certificate is trusted through javax.net.ssl.trustStore (both settings).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test
exec java -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=target/stubserver/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" host.RunApp
