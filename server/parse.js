// The app's back end for local runs and tests: parse-server on PostgreSQL, files kept on disk.
const path = require('path');
const { ParseServer } = require('parse-server');
const fs = require('fs');
const FileSystemAdapter = require('@parse/fs-files-adapter');

// The files adapter keeps files under files/ of the working folder.
const dataDir = process.env.DATA_DIR || path.join(__dirname, '..', 'target', 'server');
fs.mkdirSync(dataDir, { recursive: true });
process.chdir(dataDir);

ParseServer.startApp({
  appId: 'YOUR_APP_ID',
  masterKey: process.env.PARSE_MASTER_KEY || 'localMasterKey',
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
  serverURL: 'http://127.0.0.1:1337/parse2',
  mountPath: '/parse2',
  port: 1337,
  host: '127.0.0.1',
  filesAdapter: new FileSystemAdapter(),
  // The app uses automatic (anonymous) users, creates its classes and uploads files as they are;
  // its chat shows other users' names and pictures.
  enableAnonymousUsers: true,
  enforcePrivateUsers: false,
  allowClientClassCreation: true,
  fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
});
