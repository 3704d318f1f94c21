#!/bin/bash
# Serves the update site replacement (built by the project's build) on 127.0.0.1:${PORT:-80} at /test/plugin/.
# The product reaches it as http://update.example/test/plugin/ through start.sh's hosts file.
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=$(mktemp -d)
mkdir -p "$root/test"
ln -s "$here/update-site/target/repository" "$root/test/plugin"
exec python3 -m http.server "${PORT:-80}" --bind 127.0.0.1 --directory "$root"
