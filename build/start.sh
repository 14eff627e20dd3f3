#!/usr/bin/env bash
# The start command: builds what is needed, then runs the app under Robolectric and plays the
# steps given (see README). Usage: bash build/start.sh [--tv] [--out DIR] [step ...]
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
mkdir -p target
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start-classpath.txt -Dmdep.includeScope=test > target/start-build.log 2>&1 ||
  { cat target/start-build.log; exit 1; }
# The app's backend host names lead to this machine, where stubs/backend.py answers (see README).
exec java -Xmx4g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false \
  -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=ray-stubs \
  -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" \
  io.garronor.ray.launcher.Launcher "$@"
