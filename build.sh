set -e
# Links resources with R.java's ids, compiles, and runs the test under Robolectric.
command -v aapt2 || { apt-get update; apt-get install -y aapt; }
npm ci
C=node_modules/@capacitor/android/capacitor/src/main T=target
rm -rf $T; mkdir -p $T/x
printf '%s\n' androidx.appcompat:appcompat:1.4.2:aar androidx.coordinatorlayout:coordinatorlayout:1.2.0:aar androidx.webkit:webkit:1.4.0:aar org.apache.cordova:framework:10.1.1:aar org.robolectric:robolectric:4.18.1:jar junit:junit:4.13.2:jar org.robolectric:android-all:14-robolectric-10818077:jar | awk -F: 'BEGIN{print "<project><modelVersion>4.0.0</modelVersion><groupId>a</groupId><artifactId>a</artifactId><version>1</version><dependencies>"}
{print "<dependency><groupId>"$1"</groupId><artifactId>"$2"</artifactId><version>"$3"</version><type>"$4"</type></dependency>"} END{print "</dependencies></project>"}' > $T/pom.xml
mvn -q -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=d
A=$(ls $T/d/android-all*) P=com.getcapacitor.android CP=$T/c
aapt2 compile --dir $C/res -o $T/x/cap.zip
aapt2 compile --dir src/main/res -o $T/x/app.zip
for f in $T/d/*; do
  case $f in *.aar)
    x=$T/x/$(basename $f); unzip -qo $f -d $x; CP=$CP:$x/classes.jar
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)
    [ -d $x/res ] && aapt2 compile --dir $x/res -o $x.zip;;
  *) CP=$CP:$f;; esac
done
awk '/class/{t=$5} /int/{n=$4; if (t=="style") gsub("_",".",n); printf "com.galriro.chat:%s/%s = 0x%x\n", t, n, $6}' src/main/java/com/galriro/chat/R.java > $T/ids.txt
aapt2 link -I $A --manifest src/main/AndroidManifest.xml -A src/main/assets -A $C/assets $T/x/*.zip --stable-ids $T/ids.txt --extra-packages $P --java $T/gen -o $T/app.apk
rm $T/gen/com/galriro/chat/R.java
javac -d $T/c -cp $CP $(find src/main/java $C/java $T/gen -name '*.java')
javac -d $T/c -cp $CP $(find src/test/java -name '*.java')
java -cp $CP:src/test/resources org.junit.runner.JUnitCore com.galriro.chat.MainActivityTest
