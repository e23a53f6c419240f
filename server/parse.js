// The app's back end for local runs and tests: parse-server on PostgreSQL, files kept on disk.
// It also stands in for the app's image viewer site: /image/<ImageUpload objectId> opens the
// uploaded picture.
const path = require('path');
const fs = require('fs');

// The files adapter keeps files under files/ of the working folder, and the server its logs
// under logs/: both in target/server.
const dataDir = process.env.DATA_DIR || path.join(__dirname, '..', 'target', 'server');
fs.mkdirSync(dataDir, { recursive: true });
process.chdir(dataDir);
const { ParseServer } = require('parse-server');
const FileSystemAdapter = require('@parse/fs-files-adapter');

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
  // The long-press moderation: the chat's admin (admin_id of the remote config), and nobody
  // else, saves the changes that the app made to another user's record.
  cloud: Parse => Parse.Cloud.define('update', async ({ user, params }) => {
    const config = await Parse.Config.get({ useMasterKey: true });
    if (!user || user.id !== config.get('admin_id')) {
      throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only the admin changes other users');
    }
    await Parse.User.createWithoutData(params.userId).save(Parse._decode(null, params.changes), { useMasterKey: true });
  }),
  // The image viewer: the link that a New MMS sends leads to the picture's file.
  middleware: (req, res, next) => {
    const id = /^\/image\/(\w+)$/.exec(req.path);
    if (!id) return next();
    new Parse.Query('ImageUpload').get(id[1], { useMasterKey: true })
      .then(upload => res.redirect('/parse2/files/YOUR_APP_ID/' + upload.get('ImageFile').name()),
        () => res.sendStatus(404));
  },
});
