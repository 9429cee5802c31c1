#!/usr/bin/env bash
# Starts the drive on port 8081 with what it needs: MariaDB and its database, the build, and the
# search application's stand-in on the port of app.search-engine-config.search-app-url.
set -euo pipefail
cd "$(dirname "$0")"
bash .ci/db
mvn -B -q package -DskipTests
jar=target/cloud-drive-1.0.0-SNAPSHOT.jar
java -Dloader.main=searchengine.SearchEngineStandIn -cp "$jar" org.springframework.boot.loader.PropertiesLauncher target/search-engine &
trap 'kill $!' EXIT
java -jar "$jar" "$@"
