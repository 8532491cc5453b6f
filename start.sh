#!/bin/bash
# Starts the program: builds the runtime folder if it is missing, writes its config.ini, starts the
# stand-in for the vendor's server (stubs/server) and runs the Equinox launcher with the JVM's HTTP
# proxy set to that stand-in. Headless (no DISPLAY) it runs under xvfb-run.
# Usage: ./start.sh [extra launcher arguments...]
# Workspace: $SOLRIREL_WORKSPACE or ~/solrirel-workspace; uploads: $SOLRIREL_UPLOADS or ~/solrirel-uploads.
set -u
cd "$(dirname "$0")" || exit 1
ROOT=$PWD
ECLIPSE=$ROOT/runtime/target/eclipse
PLUGINS=$ECLIPSE/plugins
APP=de.solrirel.platform.ui.DebugApplication
WORKSPACE=${SOLRIREL_WORKSPACE:-$HOME/solrirel-workspace}
UPLOADS=${SOLRIREL_UPLOADS:-$HOME/solrirel-uploads}

[ -d "$PLUGINS" ] || mvn -q -B install -DskipTests || exit 1
runtime/config.sh "$ECLIPSE" "$APP" || exit 1

# the stand-in server takes any free port and prints it
LOG=$ECLIPSE/vendor-server.log
java "$ROOT/stubs/server/VendorServer.java" 0 "$UPLOADS" > "$LOG" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2> /dev/null; wait $SERVER' EXIT
PORT=
while [ -z "$PORT" ]; do
	kill -0 $SERVER 2> /dev/null || { cat "$LOG"; exit 1; }
	sleep 0.2
	PORT=$(sed -n 's/^listening on port //p' "$LOG")
done

RUN=()
[ -n "${DISPLAY:-}" ] || RUN=(xvfb-run -a)
OUT=$ECLIPSE/launcher.out
while true; do
	"${RUN[@]}" java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
		-Dosgi.framework="file:$(echo "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)" \
		-jar "$(echo "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)" \
		-install "$ECLIPSE" -configuration "file:$ECLIPSE/configuration/" \
		-data "$WORKSPACE" -application "$APP" -consoleLog -clean -nosplash "$@" | tee "$OUT"
	CODE=${PIPESTATUS[0]}
	# 23: the workbench asked for a restart; without a native launcher the Java launcher prints the
	# relaunch data (eclipse.exitdata) last, whose -data line may name another workspace
	[ "$CODE" -eq 23 ] || break
	NEXT=$(sed -n '/^-data$/{n;p}' "$OUT" | tail -n 1)
	WORKSPACE=${NEXT:-$WORKSPACE}
done
exit "$CODE"
