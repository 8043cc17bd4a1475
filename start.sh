#!/usr/bin/env bash
# Starts the modeller on Equinox; every jar comes from Maven Central (see pom.xml).
# Usage: xvfb-run -a ./start.sh [more Eclipse args]    Env: RUN_DIR, WORKSPACE, JAVA_OPTS
set -euo pipefail
cd "$(dirname "$0")"
HERE=$PWD
# 1. build when needed: `mvn package` puts the bundle in target/, every runtime bundle in
#    target/bundles and the Equinox launcher in target/
ls target/ics.eaat.concretemodeller.main-*.jar >/dev/null 2>&1 && [ -d target/bundles ] || mvn -B -q -DskipTests package
RUN=${RUN_DIR:-$HERE/target/run}
WS=${WORKSPACE:-$RUN/workspace}
rm -rf "$RUN/configuration"; mkdir -p "$RUN/configuration" "$WS"
OSGI=$(ls "$HERE"/target/bundles/org.eclipse.osgi-*.jar)
LAUNCHER=$(ls "$HERE"/target/org.eclipse.equinox.launcher-*.jar)

# 2. config.ini: every bundle installed by reference; these four are started
bundles=""
for j in "$HERE"/target/ics.eaat.concretemodeller.main-*.jar "$HERE"/target/bundles/*.jar; do
  case "${j##*/}" in
    org.eclipse.osgi-*) continue ;;
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) sl="@2:start" ;;
    org.eclipse.core.runtime-*) sl="@start" ;;
    *) sl="" ;;
  esac
  bundles="$bundles${bundles:+,}reference\\:file\\:$j$sl"
done
cat > "$RUN/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.product=ics.eaat.concretemodeller.main.product
INI

# 3. launch: Equinox launcher -> the product's application; the JVM exits with the application's code
exec java -Dosgi.framework="file:$OSGI" -Dorg.eclipse.swt.internal.SessionManagerDBus.disable=true ${JAVA_OPTS:-} \
  -jar "$LAUNCHER" -install "file:$RUN/" -configuration "file:$RUN/configuration/" -data "$WS" \
  -nosplash -consoleLog -clean -product ics.eaat.concretemodeller.main.product "$@"
