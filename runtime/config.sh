#!/bin/bash
# Writes <eclipse-dir>/configuration/config.ini (or $CONFIGURATION/config.ini) for a runtime folder laid out by the runtime module:
# every bundle jar of <eclipse-dir>/plugins (less the framework and the launcher) and each extra
# bundle jar given (optionally with its own start spec, e.g. my-tests.jar@4:start) in osgi.bundles,
# with the start levels the 4.19 platform needs, and <application-id> as eclipse.application.
# Usage: runtime/config.sh <eclipse-dir> <application-id> [extra bundle jar[@spec]...]
set -e
[ $# -ge 2 ] || { echo "usage: $0 <eclipse-dir> <application-id> [extra bundle jar[@spec]...]" >&2; exit 2; }
dir=$(cd "$1" && pwd)
app=$2
shift 2
bundles=()
for jar in "$dir"/plugins/*.jar; do
	case ${jar##*/} in
	org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) continue ;;
	org.apache.felix.scr-[0-9]*|org.eclipse.equinox.common-[0-9]*|org.eclipse.equinox.event-[0-9]*) spec=@2:start ;;
	org.eclipse.core.runtime-[0-9]*) spec=@4:start ;;
	*) spec= ;;
	esac
	bundles+=("reference:file:$jar$spec")
done
for extra in "$@"; do
	jar=${extra%%@*}
	bundles+=("reference:file:$(realpath "$jar")${extra#"$jar"}")
done
# the extension registry's cache outlives -clean: drop it so that changed bundles are read anew
conf=${CONFIGURATION:-$dir/configuration}
rm -rf "$conf/org.eclipse.core.runtime"
mkdir -p "$conf"
{
	printf 'osgi.bundles='
	sep=
	for b in "${bundles[@]}"; do
		printf '%s\\\n  %s' "$sep" "$b"
		sep=,
	done
	printf '\nosgi.bundles.defaultStartLevel=4\neclipse.application=%s\n' "$app"
} > "$conf/config.ini"
