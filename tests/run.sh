#!/bin/bash
# Runs the tests of this bundle inside the platform: the runtime folder (runtime/target/eclipse)
# plus this bundle, a new workspace, the test application. Build first (mvn install).
set -eu
cd "$(dirname "$0")/.."
ECLIPSE=$PWD/runtime/target/eclipse
PLUGINS=$ECLIPSE/plugins
export CONFIGURATION=$ECLIPSE/configuration-tests
runtime/config.sh "$ECLIPSE" de.solrirel.tests.application "$(echo tests/target/de.solrirel.tests-*.jar)"
WORKSPACE=$(mktemp -d)
x=""; [ -n "${DISPLAY:-}" ] || x="xvfb-run -a"
$x java -Declipse.noRegistryCache=true -Dosgi.framework="file:$(echo "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)" \
	-jar "$(echo "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)" \
	-install "$ECLIPSE" -configuration "file:$CONFIGURATION/" \
	-data "$WORKSPACE" -application de.solrirel.tests.application -consoleLog -clean -nosplash
