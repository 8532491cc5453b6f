#!/bin/bash
# Builds every module and runs all tests (under Xvfb where there is no display).
set -eu
cd "$(dirname "$0")"
x=""; [ -n "${DISPLAY:-}" ] || x="xvfb-run -a"
$x mvn -B install
tests/run.sh
