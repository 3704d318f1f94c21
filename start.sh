#!/bin/bash
# Starts the IDE built by the README's build command: picks the product folder for this machine's arch,
# runs the launcher jar with a workspace, and starts it again when the workbench asks for a restart
# (exit 23, or 24 when it restarts with the same workspace).
# UPDATE_SITE_ADDRESS (default 127.0.0.1) is where the host update.example is looked up: here
# stubs/serve-update-site.sh serves the update site replacement on this machine.
here=$(cd "$(dirname "$0")" && pwd)
case $(uname -m) in aarch64|arm64) arch=aarch64 ;; *) arch=x86_64 ;; esac
hosts=$(mktemp)
{ cat /etc/hosts; echo "127.0.0.1 $(hostname)"; echo "${UPDATE_SITE_ADDRESS:-127.0.0.1} update.example"; } > "$hosts"
cd "$here/com.prirovio.product/target/products/com.prirovio.ide/linux/gtk/$arch" || exit 1
while true; do
	java -Djdk.net.hosts.file="$hosts" -jar plugins/org.eclipse.equinox.launcher_*.jar \
		-data "${WORKSPACE:-$HOME/prirovio-workspace}" "$@"
	code=$?
	[ $code -eq 23 ] || [ $code -eq 24 ] || exit $code
done
