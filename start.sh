#!/usr/bin/env bash
# Builds, then starts the studio (default) or, with "deploy", the deploy tool, with this folder
# (which holds conf/, catalina/, lib/ and projects/) as the working directory.
cd "$(dirname "$0")" || exit 1
mvn -B -q process-classes dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
main=com.garvavex.midlogic.studio.MidStudioApp
if [ "$1" = deploy ]; then main=com.garvavex.midlogic.deploy.WizardFrame; shift; fi
exec java --add-exports java.desktop/sun.awt.dnd=ALL-UNNAMED -cp "target/classes:$(cat target/classpath.txt)" $main "$@"
